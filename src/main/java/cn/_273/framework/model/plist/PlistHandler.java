/*
 * Builds plain Java objects from plist XML while a SAX parser streams it: dict becomes RecordMap,
 * array becomes ArrayList, and string, true and false become values. Open containers sit on a
 * stack whose head is index 0 of list, and each new one is attached to the current head before
 * being pushed. Every dict or array end pops the head into root, so once parsing ends root holds
 * the outermost container.
 */
package cn._273.framework.model.plist;

import cn._273.framework.util.RecordMap;

import java.util.ArrayList;
import java.util.LinkedList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class PlistHandler extends DefaultHandler {
	
	private LinkedList<Object> list = new LinkedList<Object>();
	
	/**
	 * Set by <plist> so that the first container is pushed without a parent to attach to.
	 */
	private boolean isRootElement = false;
	private boolean isKeyElement = false;
	private boolean isStringElement = false;
	/**
	 * Last key text seen; it stays in force until the next key, so the value that follows a key is
	 * stored under it.
	 */
	private String key = null;
	private StringBuffer value = new StringBuffer();
	
	private Object root = null;
	public Object getRoot() {
		return this.root;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if("plist".equals(localName)) {
			isRootElement = true;
		}
		if("dict".equals(localName)) {
			RecordMap newNode = new RecordMap();
			if(isRootElement) {
				list.addFirst(newNode);
				isRootElement = false;
			} else {
				Object parent = list.get(0);
				list.addFirst(newNode);
				// Inside an array the child is appended; inside a dict it is stored under the last
				// key.
				if(parent instanceof ArrayList<?>) {
					@SuppressWarnings("unchecked")
					ArrayList<Object> parentList = (ArrayList<Object>)parent;
					parentList.add(newNode);
				} else if(parent instanceof RecordMap) {
					RecordMap parentMap = (RecordMap)parent;
					parentMap.put(key, newNode);
				}
			}
		}
		if("key".equals(localName)) {
			isKeyElement = true;
		}
		if("true".equals(localName)) {
			// Booleans are put straight into the head, which has to be a dict here.
			RecordMap parent = (RecordMap)list.get(0);
			parent.put(key, true);
		}
		if("false".equals(localName)) {
			RecordMap parent = (RecordMap)list.get(0);
			parent.put(key, false);
		}
		if("array".equals(localName)) {
			ArrayList<Object> newNode = new ArrayList<Object>();
			if(this.isRootElement) {
				this.list.addFirst(newNode);
				this.isRootElement = false;
			} else {
				Object parent = this.list.get(0);
				this.list.addFirst(newNode);
				if(parent instanceof ArrayList<?>) {
					@SuppressWarnings("unchecked")
					ArrayList<Object> parentList = (ArrayList<Object>)parent;
					parentList.add(newNode);
				} else if(parent instanceof RecordMap) {
					RecordMap parentMap = (RecordMap)parent;
					parentMap.put(this.key, newNode);
				}
			}
		}
		if("string".equals(localName)) {
			this.isStringElement = true;
			// Cleared at each string start because the text may arrive in several characters calls
			// that are appended.
			this.value.delete(0, this.value.length());
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if(length > 0) {
			if(this.isKeyElement) {
				this.key = new String(ch, start, length);
			}
			if(this.isStringElement) {
				this.value.append(ch, start, length);
			}
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if("plist".equals(localName)) {
			
		}
		if("key".equals(localName)) {
			this.isKeyElement = false;
		}
		if("string".equals(localName)) {
			this.isStringElement = false;
			Object top = this.list.get(0);
			if(top instanceof RecordMap) {
				RecordMap parent = (RecordMap)top;
				parent.put(this.key, this.value.toString());
			} else if(top instanceof ArrayList) {
				@SuppressWarnings("unchecked")
				ArrayList<Object> parent = (ArrayList<Object>)top;
				parent.add(this.value.toString());
			}
		}
		if("array".equals(localName)) {
			// Example: for <dict><key>a</key><array>...</array></dict>, closing the array sets
			// root to the array, then closing the dict sets it to the dict.
			root = this.list.removeFirst();
		}
		if("dict".equals(localName)) {
			root = this.list.removeFirst();
		}
	}

}
