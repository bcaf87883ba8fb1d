/*
 * Builds the entry map during one SAX pass. startElement creates a BundleEntry for each entry tag
 * and pushes it on a stack of open entries, and an item tag starts collecting text. endElement
 * either attaches the finished item to the innermost open entry or pops that entry. The stack
 * decides nesting: an entry opened while another is open becomes that entry's child rather than a
 * map key. Tag names match ignoring case.
 */
package com.gt.util.bundleExtractor;

import com.gt.util.XMLParser.XMLContentHandler;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.xml.sax.Attributes;

/**
 * Reads a bundle's resources.xml into a map from entry name to BundleEntry:
 * <pre>
 * &lt;resources&gt;
 *   &lt;entry name="RID_TRADE_SERVER" type="url"&gt;&lt;item&gt;host:port&lt;/item&gt;...&lt;/entry&gt;
 *   &lt;entry name="RID_CREATE_DEMO" type="url"&gt;&lt;item locale="en_US" title="..."&gt;url&lt;/item&gt;...&lt;/entry&gt;
 *   &lt;entry name="RID_DISCLAIMER" type="html" title="disclaimer.html"/&gt;
 *   &lt;entry name="RID_CO_MENU" type="menu" resid="@resid\RID_CO_MENU_TITLE"&gt;
 *     &lt;entry type="url" title="@resid\RID_CO_SITE"/&gt;
 *   &lt;/entry&gt;
 * &lt;/resources&gt;
 * </pre>
 * An item with a locale is keyed by it, one without is kept in order. An entry inside another
 * entry is its child (menus) and not in the map.
 */
public class BundleXmlHandler extends XMLContentHandler {

	/**
	 * Used as a stack: push and peek both work on the front, so peek returns the innermost open
	 * entry.
	 */
	private final LinkedList<BundleEntry> openEntries = new LinkedList<BundleEntry>();
	private String itemLocale;
	private String itemTitle;
	private StringBuilder itemText;

	public BundleXmlHandler() {
		super();
		map = new HashMap<String, BundleEntry>();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		if (qName.equalsIgnoreCase("entry")) {
			BundleEntry entry = new BundleEntry();
			entry.name = attributes.getValue("name");
			entry.type = BundleEntry.parseEntryType(attributes.getValue("type"));
			entry.setResourceId(attributes.getValue("resid"));
			entry.setTitleResourceId(attributes.getValue("title"));
			if (openEntries.isEmpty()) {
				// A top-level entry with no name is still built and pushed, so its nested children
				// attach to it, but it never reaches the map.
				if (entry.name != null)
					((Map<String, BundleEntry>) map).put(entry.name, entry);
			} else
				openEntries.peek().addChild(entry);
			openEntries.push(entry);
		} else if (qName.equalsIgnoreCase("item") && !openEntries.isEmpty()) {
			itemLocale = attributes.getValue("locale");
			itemTitle = attributes.getValue("title");
			itemText = new StringBuilder();
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		// SAX may split one text node over several calls, so the pieces are appended here and
		// trimmed only at the end of the item.
		if (itemText != null)
			itemText.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		if (qName.equalsIgnoreCase("entry")) {
			openEntries.pop();
		} else if (qName.equalsIgnoreCase("item") && itemText != null) {
			openEntries.peek().addSubEntry(itemLocale, new BundleEntry.BundleSubEntry(itemTitle, itemText.toString().trim()));
			itemText = null;
		}
	}
}
