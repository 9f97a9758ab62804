/*
 * Contract for plist-backed sections: filtered data for a record and typed row lookup.
 */
package cn._273.framework.model.plist;

import cn._273.framework.util.NSIndexPath;

public interface Plistable {
	public Object visibleDataForRecord(Object object);
	public PlistDataRecord recordAtIndexPath(NSIndexPath indexPath);
}
