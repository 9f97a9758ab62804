/*
 * Base for record classes that ObjectConvertor fills from a RecordMap and turns back into one;
 * toString prints that map form.
 */
package cn._273.framework.model;

import cn._273.framework.util.ObjectConvertor;
import cn._273.framework.util.RecordMap;

public class DataRecord {
	public DataRecord() {
	}

	public DataRecord(RecordMap map) {
		ObjectConvertor.initRecord(this, map);
	}

	public RecordMap toMap() {
		return ObjectConvertor.mapFromObject(this);
	}

	@Override
	public String toString() {
		return toMap().toString();
	}
}
