/*
 * Loads a plist from a raw resource, by id or by name, and parses it with a SAX parser driving
 * PlistHandler. The result is the handler's root container, or null when the resource is missing
 * or parsing fails; on failure the error is printed and the stream closed.
 */
package cn._273.framework.util;

import cn._273.framework.content.res.ResourceUtils;
import cn._273.framework.model.plist.PlistHandler;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

public final class ObjectReader {
	
	/**
	 * The plist's root must be a dict; an array root makes this cast throw ClassCastException.
	 */
	public static RecordMap getMapFromPlist(String plist) {
		return (RecordMap)getObjectFromPlist(plist);
	}
	
	/**
	 * Likewise, the root must be an array here.
	 */
	public static ArrayList<Object> getArrayFromPlist(String plist) {
		return (ArrayList<Object>)getObjectFromPlist(plist);
	}
	
	public static RecordMap getMapFromPlist(int id) {
		return (RecordMap)getObjectFromPlist(id);
	}
	
	public static ArrayList<Object> getArrayFromPlist(int id) {
		return (ArrayList<Object>)getObjectFromPlist(id);
	}
	
	public static Object getObjectFromPlist(int id) {
		InputStream is = ResourceUtils.getRawFileById(id);
		return is == null ? null : getObjectFromPlistInput(is); 
	}
	
	public static Object getObjectFromPlist(String plist) {
		InputStream is = ResourceUtils.getRawFile(plist);
		return is == null ? null : getObjectFromPlistInput(is); 
	}
	
	private static Object getObjectFromPlistInput(InputStream is) {
		Object result = null;
		if(is != null) {
			try {
				SAXParserFactory f = SAXParserFactory.newInstance();
				SAXParser parser = f.newSAXParser();
				PlistHandler handler = new PlistHandler();
				parser.parse(is, handler);
				// On success the stream is closed here and the method returns early, skipping the
				// close below, which runs only after a caught exception.
				is.close();
				return handler.getRoot();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			}
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

}
