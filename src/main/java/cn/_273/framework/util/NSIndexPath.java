/*
 * Section and row pair locating a record; two paths are equal when both match.
 */
package cn._273.framework.util;

public class NSIndexPath {
	public int section;
	public int row;
	
	public NSIndexPath(int row) {
		this.row = row;
		this.section = 0;
	}
	
	/**
	 * The row comes before the section, the reverse of the fields' order.
	 */
	public NSIndexPath(int row, int section) {
		this.row = row;
		this.section = section;
	}
	public boolean equals(Object o) {
		boolean same = false;
		if(o instanceof NSIndexPath) {
			NSIndexPath p = (NSIndexPath)o; 
			if(p.row == this.row && p.section == this.section) {
				same = true;
			}
		}
		return same;
	}
}
