/*
 * Stand-in for the RSS reader library's org.mcsoxford.rss.RSSReaderException: a feed could not be
 * fetched or parsed.
 */
package org.mcsoxford.rss;

public class RSSReaderException extends Exception {

	public RSSReaderException(String message, Throwable cause) {
		super(message, cause);
	}
}
