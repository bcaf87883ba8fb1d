/*
 * Stand-in for the RSS reader library's org.mcsoxford.rss.RSSFeed: the channel of a parsed feed.
 * b() is the app's own ProGuard name for the channel description.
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

	/** The channel description. */
	public String b() {
		return description;
	}

	public List<String> getCategories() {
		return categories;
	}

	public List<RSSItem> getItems() {
		return items;
	}
}
