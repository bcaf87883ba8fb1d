/*
 * Holds one parsed resource entry: its type, its name, two resource-id strings each flagged when
 * given as an "@resid\" reference, values kept either under a key or in an unkeyed list, and child
 * entries in a TreeNode whose children link back through parent. Static helpers turn a type text
 * into a BundleEntryType, and turn a screen density or a locale into the file-name suffix that
 * BundleExtractor inserts before an extension.
 */
package com.gt.util.bundleExtractor;

import com.gt.util.TreeNode;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class BundleEntry {
	/**
	 * One shared parser, built once, serves every parseEntryType call.
	 */
	private static EntryTypeCode typeCodeParser = new EntryTypeCode();
	
	public BundleEntryType type = null;
	public String name = null;
	
	private String resourceId = null; 
	private String titleResourceId = null;
	private boolean resourceIdRef = false; 
	private boolean titleIsResourceId = false;
	
	private Map subEntriesByKey = null;
	private List subEntryList = null;
	private TreeNode tree = new TreeNode(this);
	private BundleEntry parent;
	
	public BundleEntry() {
		tree.clear();
		parent = null;
	}
	
	public String getResourceId() {
		return resourceId;
	}
	
	public void setResourceId(String value) {
		if (value == null) {
			resourceIdRef = false;
			resourceId = "";
		}
		else {
			resourceIdRef = value.startsWith("@resid\\");
			resourceId	= value.replaceFirst("@resid\\\\", "");
		}
	}
	
	public String getTitleResourceId() {
		return titleResourceId;
	}
	
	/**
	 * Same rule as setResourceId, applied to the title: isTitleResourceId tells BundleExtractor
	 * whether the stored text names another entry or is a file name.
	 */
	public void setTitleResourceId(String value) {
		if (value == null) {
			titleIsResourceId = false;
			titleResourceId = "";
		}
		else {
			titleIsResourceId = value.startsWith("@resid\\");
			titleResourceId	= value.replaceFirst("@resid\\\\", "");
		}
	}
	
	public boolean isResourceIdRef() {
		return resourceIdRef;
	}
	
	public boolean isTitleResourceId() {
		return titleIsResourceId;
	}
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void addSubEntry(String key, BundleSubEntry entry) {
		if (key == null) {
			if (subEntryList == null) {
				subEntryList = new LinkedList();
				subEntryList.clear();
			}
			subEntryList.add(entry);
		}
		else {
			if (subEntriesByKey == null) {
				subEntriesByKey = new HashMap();
				subEntriesByKey.clear();
			}
			subEntriesByKey.put(key, entry);
		}
	}

	/**
	 * Once any keyed value exists, only the map is counted and indexed, so unkeyed values can no
	 * longer be reached by index.
	 */
	public int getSubEntryCount() {
		return subEntriesByKey != null ? 
				subEntriesByKey.size() : (subEntryList != null ? subEntryList.size() : 0);
	}
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public BundleSubEntry getSubEntry(int index) {
		if (subEntriesByKey != null && index < subEntriesByKey.size()) {
			int i = 0;
			for (Map.Entry entry : (Set<Map.Entry>) subEntriesByKey.entrySet()) {
				if (i == index)
					return (BundleSubEntry) entry.getValue();
				i++;
			}
		}
		else if (subEntryList != null && index < subEntryList.size())
			return (BundleSubEntry)subEntryList.get(index);
		return null;
	}
	
	public BundleSubEntry getSubEntryByKey(String key) {
		return subEntriesByKey == null ? null : (BundleSubEntry)subEntriesByKey.get(key);
	}
	
	// Tree operations
	public void addChild(BundleEntry entry) {
		// Sets the child's parent before adding it to the tree, so getParent on that child returns
		// this entry.
		entry.setParent(this);
		tree.addChild(entry);
	}
	
	public int getChildCount() {
		return tree.getChildCount();
	}
	
	public BundleEntry getChild(int index) {
		return (BundleEntry)tree.getChildData(index);
	}
	
	public void setParent(BundleEntry parent) {
		this.parent = parent;
	}
	
	public BundleEntry getParent() {
		return parent;
	}

	public static BundleEntryType parseEntryType(String s) {
		return typeCodeParser.getType(s);
	}

	public static String getDpiSuffix(ScreenDPI dpi) {
		String suffix;
		switch (dpi) {
			case LDPI:
				suffix = "-ldpi"; break;
			case MDPI:
				suffix = "-mdpi"; break;
			case HDPI:
				suffix = "-hdpi"; break;
			case XHDPI:
				suffix = "-xhdpi"; break;
			// XXHDPI and XXXHDPI share the "-xhdpi" file, and BundleExtractor.getDrawable scales
			// those images up afterwards.
			case XXHDPI:
			case XXXHDPI:
				suffix = "-xhdpi"; break;
			default:
				suffix = "";
		}
		return suffix;
	}	
	
	public static String getLocaleSuffix(String locale) {
		// Only the exact texts en_US, zh_CN and zh_TW give a suffix: "zh_TW" gives "-zh_TW" and
		// "fr_FR" gives "". A null locale throws NullPointerException.
		return locale.compareTo("en_US") == 0 ? "-en_US" :
			(locale.compareTo("zh_CN") == 0 ? "-zh_CN" :
				(locale.compareTo("zh_TW") == 0 ? "-zh_TW" : "")); 
	}

	public enum ScreenDPI {
		LDPI, MDPI, HDPI, XHDPI, XXHDPI, XXXHDPI;
	}

	public enum BundleEntryType {
		STRING, URL, HTML, IMAGE, MENU;
	}

	/**
	 * Maps the type text of resources.xml ("string", "url", "html", "image", "menu", any case) to
	 * the type; null for anything else.
	 */
	public static class EntryTypeCode {
		private final Map<String, BundleEntryType> types = new HashMap<String, BundleEntryType>();

		public EntryTypeCode() {
			for (BundleEntryType t : BundleEntryType.values())
				types.put(t.name(), t);
		}

		public BundleEntryType getType(String s) {
			return s == null ? null : types.get(s.trim().toUpperCase(Locale.US));
		}
	}

	/**
	 * One value of an entry: a text, a URL or a "host:port" address, with its title.
	 */
	public static class BundleSubEntry {
		public String title;
		public String value;

		public BundleSubEntry(String title, String value) {
			this.title = title;
			this.value = value;
		}
	}
}
