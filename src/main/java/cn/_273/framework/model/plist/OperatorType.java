/*
 * Lists three operator kinds, each with a fixed integer code returned by getValue.
 */
package cn._273.framework.model.plist;

public enum OperatorType {
	NONE(0),
	NOT(1),
	MINUS(2),
	
	;
	
	private int value = 0;
	private OperatorType(int value)
	{
	  this.value = value;
	}
	
	public int getValue() {
		return value;
	}
}
