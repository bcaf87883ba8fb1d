/*
 * Stand-in for the RSS reader library's org.mcsoxford.rss.RSSItem: one item of a feed.
 */
package org.mcsoxford.rss;

public class RSSItem {

	String title;
	String link;
	String description;
}
