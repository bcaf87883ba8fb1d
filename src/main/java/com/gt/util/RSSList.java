/*
 * A plain list of feeds, each of which carries only its URL.
 */
package com.gt.util;

import java.util.ArrayList;

/**
 * The RSS feeds that RSSFeedController loads by index.
 */
public class RSSList extends ArrayList<RSSList.Feed> {

	public static class Feed {
		public String url;
	}
}
