/*
 * Holds the rows of a plist-defined list, each a PlistDataRecord built from one RecordMap element
 * of the plist array. visibleDataForRecord filters out rows whose visibility rule fails for a
 * given data record. recordAtIndexPath picks a row by the index path's row.
 */
package cn._273.framework.model.plist;

import cn._273.framework.util.NSIndexPath;
import cn._273.framework.util.ObjectReader;
import cn._273.framework.util.RecordMap;

import java.util.ArrayList;

public class PlistDataArray extends ArrayList<PlistDataRecord> implements Plistable {

	private final static long serialVersionUID = -5758055303041086577L;

	/**
	 * Returns null when ObjectReader yields no array for the id.
	 */
	public static PlistDataArray initFromPlistId(int plistId) {
		ArrayList<Object> array = ObjectReader.getArrayFromPlist(plistId);
		if (array == null) { return null; }
		return new PlistDataArray(array);
	}

	public PlistDataArray() {
		super();
	}

	public PlistDataArray(ArrayList<Object> array) {
		super();
		for (int i = 0; i < array.size(); i++) {
			// Each element is cast to RecordMap, so any other element type throws
			// ClassCastException.
			RecordMap p = (RecordMap) array.get(i);
			PlistDataRecord record = new PlistDataRecord(p);
			this.add(record);
		}
	}

	@Override
	public Object visibleDataForRecord(Object dataRecord) {
		PlistDataArray object = this;

		// A null record returns this list unfiltered.
		if (dataRecord != null) {
			PlistDataArray removed = null;
			for (int i = 0; i < this.size(); i++) {
				PlistDataRecord record = this.get(i);
				if (!record.getItemVisible(dataRecord)) {
					if (removed == null) {
						removed = new PlistDataArray();
					}
					removed.add(record);
				}
			}
			if (removed != null) {
				// A shallow copy is filtered only when some row is hidden, so the stored list is
				// never changed; when nothing is hidden, the same instance is returned.
				object = (PlistDataArray) this.clone();
				object.removeAll(removed);
			}
		}

		return object;
	}

	@Override
	public PlistDataRecord recordAtIndexPath(NSIndexPath indexPath) {
		// Only the row is used, and an out-of-range row throws IndexOutOfBoundsException.
		PlistDataRecord record = get(indexPath.row);
		return record;
	}
}
