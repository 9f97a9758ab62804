/*
 * Prefix operators a plist macro can carry, each with a fixed integer code.
 */
package cn._273.framework.model.plist;

public enum PlistOperator {
	
	NONE	(0),
	NOT		(1), 
	MINUS	(2);
	
	private int value = 0;
	PlistOperator(int value) {
		this.value = value;
	}
	public int getValue() {
		return this.value;
	}
}
