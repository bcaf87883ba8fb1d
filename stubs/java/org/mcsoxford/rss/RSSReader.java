/*
 * Stand-in for the RSS reader library's org.mcsoxford.rss.RSSReader, which this build can't have.
 * It fetches a feed over HTTP and parses RSS 2.0 with the framework's SAX parser, with only the
 * members RSSFeedController calls.
 */
package org.mcsoxford.rss;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.SAXParserFactory;

public class RSSReader {

	/**
	 * Throws RSSReaderException for an HTTP status other than 200, a network error or a document
	 * that doesn't parse.
	 */
	public RSSFeed load(String uri) throws RSSReaderException {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(uri).openConnection();
			int status = conn.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK)
				throw new RSSReaderException("HTTP status " + status + " for " + uri, null);
			RSSFeed feed = new RSSFeed();
			try (InputStream in = conn.getInputStream()) {
				SAXParserFactory.newInstance().newSAXParser().parse(in, new RSSHandler(feed));
			}
			return feed;
		} catch (RSSReaderException e) {
			throw e;
		} catch (Exception e) {
			// Network and parse errors become the checked RSSReaderException here, while the
			// library throws its unchecked RSSFault for them.
			throw new RSSReaderException("Cannot load " + uri, e);
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}

	/** Nothing is kept open between loads. */
	public void close() {
	}
}
