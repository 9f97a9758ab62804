/*
 * Turns a plist-loaded section of map records into one whose rows are PlistDataRecord objects, and
 * derives from it a view that hides the rows not visible for a given record. Building from a plist
 * id yields null when the plist can't be read as a map.
 */
package cn._273.framework.model.plist;

import cn._273.framework.model.DataSection;
import cn._273.framework.util.NSIndexPath;
import cn._273.framework.util.ObjectReader;
import cn._273.framework.util.RecordMap;

import java.util.ArrayList;

public class PlistDataSection extends DataSection implements Plistable {
	
	public static PlistDataSection initFromPlistId(int id) {
		RecordMap map = ObjectReader.getMapFromPlist(id);
		if(map == null) return null;
		return new PlistDataSection(map);
	}

	/**
	 * Rewrites each section's list in place, so after construction every row is a PlistDataRecord;
	 * each title is expected to have a list of RecordMap rows in sectionRecords.
	 */
	public PlistDataSection(RecordMap map) {
		super(map);
		if(this.sectionIndexTitles != null && this.sectionRecords != null) {
			for(int section = 0; section < this.sectionIndexTitles.size(); section++) {
				String title = this.sectionIndexTitles.get(section);
				ArrayList<Object> records = this.sectionRecords.get(title);
				for(int row = 0; row < records.size(); row++) {
					RecordMap record = (RecordMap) records.get(row);
					PlistDataRecord aRecord = new PlistDataRecord(record);
					records.set(row, aRecord);
				}
			}
		}
	}
	
	public PlistDataRecord recordAtIndexPath(NSIndexPath indexPath) {
		return (PlistDataRecord) super.recordAtIndexPath(indexPath);
	}
	
	public Object visibleDataForRecord(final Object record) {
		PlistDataSection copy = this;
		if(record != null) {
			final ArrayList<NSIndexPath> toRemove = new ArrayList<NSIndexPath>();
			final Object fRecord = record;
			this.visit(new DataSection.VisitListener() {
				
				public boolean onVisit(int section, int row, Object aRecord) {
					boolean visible = ((PlistDataRecord)aRecord).getItemVisible(fRecord);
					if(!visible) {
						// NSIndexPath takes the row first, then the section.
						toRemove.add(new NSIndexPath(row, section));
					}
					return false;
				}
			});
			// When nothing is hidden the section itself is returned, not a copy; otherwise the
			// removals are applied to the clone, not to this section.
			if(toRemove.size() > 0) {
				copy = (PlistDataSection) this.clone();
				copy.removeRecordsAtIndexPaths(toRemove);
			}
		}
		return copy;
	}

}
