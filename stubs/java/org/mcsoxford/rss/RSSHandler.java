/*
 * Part of the stand-in for the RSS reader library (org.mcsoxford.rss): fills an RSSFeed from the
 * SAX events of an RSS 2.0 document (channel title, description, categories; item title, link,
 * description). The first channel title and description count, not an image's.
 */
package org.mcsoxford.rss;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

class RSSHandler extends DefaultHandler {

	private final RSSFeed feed;
	private RSSItem item;
	private StringBuilder text;

	RSSHandler(RSSFeed feed) {
		this.feed = feed;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		if (qName.equals("item"))
			item = new RSSItem();
		text = new StringBuilder();
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		if (text != null)
			text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		String value = text == null ? "" : text.toString().trim();
		text = null;
		if (qName.equals("item")) {
			feed.items.add(item);
			item = null;
		} else if (item != null) {
			if (qName.equals("title"))
				item.title = value;
			else if (qName.equals("link"))
				item.link = value;
			else if (qName.equals("description"))
				item.description = value;
		} else if (qName.equals("title") && feed.title == null)
			feed.title = value;
		else if (qName.equals("description") && feed.description == null)
			feed.description = value;
		else if (qName.equals("category"))
			feed.categories.add(value);
	}
}
