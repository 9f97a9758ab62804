package cn._273.framework.model.plist;

import android.view.View;

public final class PlistCompatiblor {
	
	public static final class PlistEntry {
		public String field;
		public Object value;
	}
	
	/**
	 * Maps a name ending in "Cell" to a lower-case underscored name, e.g. "SearchResultCell" gives
	 * "listitem_search_result". Other names, and null, pass through unchanged.
	 */
	public static String getCompatibleItemName(String name) {
		if (name == null) { return name; }
		if (!name.endsWith("Cell")) { return name; }
		
		final char UCASE_BASE = 'A';
		final char LCASE_BASE = 'a';
		StringBuffer sb = new StringBuffer("listitem");
		char[] s = name.toCharArray();
		
		// Stops 4 characters early so the "Cell" suffix is dropped.
		for (int i = 0; i < s.length - 4; i++) {
			char c = s[i];
			if (c >= UCASE_BASE && c <= 'Z') {
				sb.append('_').append((char)(c + LCASE_BASE - UCASE_BASE));
			} 
			else { sb.append(c); }
		}
		
		return sb.toString();
	}
	
	public static PlistEntry getCompatibleItemEntry(String key, Object value) 
	{
		PlistEntry entry = new PlistEntry();
		entry.field = key;
		entry.value = value;
		
		// For "hidden" the value must be a Boolean or null (taken as false). True maps to INVISIBLE, so the view still
		// takes up its space.
		if (key.equals("hidden")) 
		{
			entry.field = "visibility";
			boolean hidden = value != null && (Boolean) value;
			if (hidden) { entry.value = View.INVISIBLE; } 
			else { entry.value = View.VISIBLE; }
		}
		else if (key.equals("title")) { entry.field = "text"; } 
		else if (key.equals("on")) { entry.field = "checked"; }
	    
		return entry;
	}
}
