/*
 * Groups a list of records into titled sections and flattens them into positions for a sectioned
 * list, where each section takes one header position followed by one position per record.
 * sectionIndexTitles holds the section order and sectionRecords maps each title to its records.
 * The size and position methods walk the titles in order and add records.size() + 1 per section,
 * so each title in the list needs an entry in the map. Records join a section by title, in the
 * order they are added.
 */
package cn._273.framework.model;

import android.annotation.SuppressLint;

import cn._273.framework.util.NSIndexPath;
import cn._273.framework.util.ObjectReflector;
import cn._273.framework.util.RecordMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DataSection implements Cloneable {
	public ArrayList<String> sectionIndexTitles;
	public HashMap<String, ArrayList<Object>> sectionRecords;

	public interface CreateTitleListener {
		public String getTitleFromRecord(Object record);
	}

	public interface VisitListener {
		public boolean onVisit(int section, int row, Object record);
	}

	public DataSection(ArrayList<?> array, final String sortKey,
			final String titleKey) {
		this(array, sortKey, titleKey, false);
	}

	public DataSection(ArrayList<?> array, final String sortKey,
			final String titleKey, boolean ascending) {
		// Titles are the record's titleKey value read through ObjectReflector and cast to String.
		this(array, sortKey, new CreateTitleListener() {
			@Override
			public String getTitleFromRecord(Object record) {
				return (String) ObjectReflector.get(record, titleKey);
			}
		}, ascending);
	}

	public DataSection(ArrayList<?> array, final String sortKey,
			CreateTitleListener listener) {
		this(array, sortKey, listener, false);
	}

	public DataSection(ArrayList<?> array, final String sortKey,
			CreateTitleListener listener, boolean ascending) {
		// A null sortKey keeps the input order; otherwise the caller's list is reordered in place.
		if (sortKey != null) {
			_sortArray(array, sortKey, ascending);
		}

		sectionIndexTitles = new ArrayList<String>();
		sectionRecords = new HashMap<String, ArrayList<Object>>();
		// A section takes its place where its title first appears, and later records with that
		// title join it there.
		for (Object record : array) {
			String title = listener.getTitleFromRecord(record);
			addSection(title, record);
		}
	}

	/**
	 * Takes the fields from map entries named like them. If either entry is missing, both fields
	 * stay null; insertSection creates them later, but size, get and visit need them set first.
	 */
	public DataSection(RecordMap map) {
		ArrayList<String> titles = (ArrayList<String>) map
				.get("sectionIndexTitles");
		HashMap<String, ArrayList<Object>> records = (HashMap<String, ArrayList<Object>>) map
				.get("sectionRecords");
		if (titles != null && records != null) {
			sectionIndexTitles = titles;
			sectionRecords = records;
		}
	}

	public int size() {
		int n = 0;
		for (int section = 0; section < sectionIndexTitles.size(); ++section) {
			String title = sectionIndexTitles.get(section);
			ArrayList<Object> records = sectionRecords.get(title);
			// Each section counts one header plus its records: sections of 3 and 2 records give 7.
			n += records.size() + 1;
		}
		return n;
	}

	public void updateRecord(Object newRecord, int section, int row) {
	}

	public void insertSection(String title, Object record, int section) {
		if (sectionRecords == null) {
			sectionRecords = new HashMap<String, ArrayList<Object>>();
		}
		if (sectionIndexTitles == null) {
			sectionIndexTitles = new ArrayList<String>();
		}
		// An existing title only gains the record and keeps its place; the section index is used
		// only for a new title, and one outside 0 to size-1 appends it.
		ArrayList<Object> recordDatas = sectionRecords.get(title);
		if (recordDatas == null) {
			recordDatas = new ArrayList<Object>();
			sectionRecords.put(title, recordDatas);
			if (section >= 0 && section < sectionIndexTitles.size()) {
				sectionIndexTitles.add(section, title);
			} else {
				sectionIndexTitles.add(title);
			}
		}
		recordDatas.add(record);
	}

	public void addSection(String title, Object record) {
		insertSection(title, record, -1);
	}

	public void removeRecordAtIndexPath(NSIndexPath indexPath) {
		ArrayList<NSIndexPath> array = new ArrayList<NSIndexPath>();
		array.add(indexPath);
		removeRecordsAtIndexPaths(array);
	}

	@SuppressLint("UseSparseArrays")
	public void removeRecordsAtIndexPaths(ArrayList<NSIndexPath> indexPaths) {
		HashMap<Integer, ArrayList<Integer>> sortedIndexPaths = new HashMap<Integer, ArrayList<Integer>>();
		for (NSIndexPath indexPath : indexPaths) {
			ArrayList<Integer> paths = sortedIndexPaths.get(indexPath.section);
			if (paths == null) {
				paths = new ArrayList<Integer>();
				sortedIndexPaths.put(indexPath.section, paths);
			}
			paths.add(indexPath.row);
		}

		Iterator<Map.Entry<Integer, ArrayList<Integer>>> it = sortedIndexPaths
				.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<Integer, ArrayList<Integer>> entry = it.next();
			String title = sectionIndexTitles.get(entry.getKey());
			if (title != null) {
				ArrayList<Object> records = sectionRecords.get(title);
				ArrayList<Integer> indexesToRemove = entry.getValue();
				ArrayList<Object> recordsToRemove = new ArrayList<Object>();
				for (int i = 0; i < indexesToRemove.size(); ++i) {
					recordsToRemove.add(records.get(indexesToRemove.get(i)));
				}
				records.removeAll(recordsToRemove);
			}
		}
	}

	public Object getRecordLike(Object record, boolean fuzzy) {
		return null;
	}

	public ArrayList<Object> recordsInSection(int section) {
		// Throws for a section index out of range; a null title stored in the list gives null.
		String title = sectionIndexTitles.get(section);
		return title != null ? sectionRecords.get(title) : null;
	}

	public Object recordAtIndexPath(NSIndexPath indexPath) {
		ArrayList<Object> array = recordsInSection(indexPath.section);
		return array != null ? array.get(indexPath.row) : null;
	}

	public int sectionOfTitle(String title) {
		return 0;
	}

	public String titleOfSection(int section) {
		return "";
	}

	public Object getRecord(int section, int row) {
		return null;
	}

	public void visit(VisitListener listener) {
		for (int section = 0; section < sectionIndexTitles.size(); ++section) {
			String title = sectionIndexTitles.get(section);
			ArrayList<Object> records = sectionRecords.get(title);
			for (int row = 0; row < records.size(); ++row) {
				Object record = records.get(row);
				// A true return ends only the current section's rows; the loop goes on with the
				// next section.
				if (listener.onVisit(section, row, record)) {
					break;
				}
			}
		}
	}

	/**
	 * Walks positions header first: with sections A of 3 and B of 2 records, 0 gives "A", 1 to 3
	 * give A's records, 4 gives "B", 5 and 6 give B's records, and later positions give null.
	 */
	public Object get(int position) {
		int i = 0;
		for (int section = 0; section < sectionIndexTitles.size(); ++section) {
			String title = sectionIndexTitles.get(section);
			ArrayList<Object> records = sectionRecords.get(title);
			// iter section title
			if (i == position) {
				return title;
			}
			++i;
			// iter records
			for (int row = 0; row < records.size(); ++row) {
				Object record = records.get(row);
				if (i == position) {
					return record;
				}
				++i;
			}
		}
		return null;
	}

	/**
	 * Same walk as get, but a header comes back as an index path with -1 in the place of the row,
	 * and a record with its row and section; positions past the end give null.
	 */
	public NSIndexPath indexPathAtPosition(int position) {
		int i = 0;
		for (int section = 0; section < sectionIndexTitles.size(); ++section) {
			String title = sectionIndexTitles.get(section);
			ArrayList<Object> records = sectionRecords.get(title);
			// iter section title
			if (i == position) {
				return new NSIndexPath(-1, section);
			}
			++i;
			// iter records
			for (int row = 0; row < records.size(); ++row) {
				if (i == position) {
					return new NSIndexPath(row, section);
				}
				++i;
			}
		}
		return null;
	}

	/**
	 * Sums header plus records of all earlier sections: with 3 and 2 records, section 1 starts at
	 * 4. A section past the end throws.
	 */
	public int getPositionForSection(int section) {
		int i = 0;
		for (int iSection = 0; iSection < section; ++iSection) {
			String title = sectionIndexTitles.get(iSection);
			ArrayList<Object> records = sectionRecords.get(title);
			i += records.size() + 1;
		}
		return i;
	}

	/**
	 * Returns the section containing position, header row included. With sections of 3 and 2
	 * records, positions 0-3 give section 0, positions 4-6 give section 1, and later positions give
	 * -1.
	 */
	public int getSectionForPosition(int position) {
		int i = 0;
		int iSection;

		for (iSection = 0; iSection < sectionIndexTitles.size(); ++iSection) {
			String title = sectionIndexTitles.get(iSection);
			ArrayList<Object> records = sectionRecords.get(title);
			i += records.size() + 1;
			if (position < i) {
				return iSection;
			}
		}
		return -1;
	}

	/**
	 * Adds one for the header: row 1 of section 1, with sections of 3 and 2, gives 4 + 1 + 1 = 6,
	 * matching indexPathAtPosition for records.
	 */
	public int getPositionOfIndexPath(NSIndexPath indexPath) {
		int i = getPositionForSection(indexPath.section);
		return i + indexPath.row + 1;
	}


	private void _sortArray(ArrayList<?> array, final String sortKey,
			final boolean ascending) {
		// Keys are read as Strings from HashMap elements or by reflection from DataRecord
		// elements, chosen by the first element's type. A pair with a null key counts as equal,
		// Collections.sort keeps equal elements in input order, and ascending false compares s2 to
		// s1 for descending order.
		Comparator<Object> comparator = new Comparator<Object>() {
			@Override
			public int compare(Object a, Object b) {
				String s1 = null;
				String s2 = null;
				if (a instanceof HashMap) {
					s1 = (String) ((HashMap) a).get(sortKey);
					s2 = (String) ((HashMap) b).get(sortKey);
				} else if (a instanceof DataRecord) {
					s1 = (String) ObjectReflector.get(a, sortKey);
					s2 = (String) ObjectReflector.get(b, sortKey);
				}
				if (s1 != null && s2 != null) {
					if (ascending) {
						return s1.compareTo(s2);
					} else {
						return s2.compareTo(s1);
					}
				} else {
					return 0;
				}
			}
		};
		Collections.sort(array, comparator);
	}

	@Override
	public Object clone() {
		DataSection o = null;
		try {
			// The title list and map are cloned, so adding or removing sections in the copy leaves
			// the original alone; the per-section record lists are still shared, so changing a
			// section's records shows in both.
			o = (DataSection) super.clone();
			o.sectionIndexTitles = (ArrayList<String>) sectionIndexTitles
					.clone();
			o.sectionRecords = (HashMap<String, ArrayList<Object>>) sectionRecords
					.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
			return null;
		}
		return o;
	}
}
