/*
 * Stand-in for the RSS reader library's org.mcsoxford.rss.RSSFeed: the channel of a parsed feed.
 */
package org.mcsoxford.rss;

import java.util.ArrayList;
import java.util.List;

public class RSSFeed {

	String title;
	String description;
	final List<String> categories = new ArrayList<String>();
	final List<RSSItem> items = new ArrayList<RSSItem>();

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public List<String> getCategories() {
		return categories;
	}

	public List<RSSItem> getItems() {
		return items;
	}
}
