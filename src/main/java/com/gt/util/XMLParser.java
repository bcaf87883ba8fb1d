/*
 * Parses an XML stream with a fresh SAX parser on each call, feeding events to a handler that
 * keeps its result in map. The handler's own parse method just calls the static one with itself.
 */
package com.gt.util;

import java.io.InputStream;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.helpers.DefaultHandler;

/**
 * Runs a SAX content handler over an XML stream. The stream is left to the caller to close.
 */
public class XMLParser {

	/**
	 * A parse error is printed and leaves the handler with what it read up to that point.
	 */
	public static void parse(InputStream in, XMLContentHandler handler) {
		try {
			SAXParserFactory.newInstance().newSAXParser().parse(in, handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A handler that builds its result in map, read back with getResult().
	 */
	public static abstract class XMLContentHandler extends DefaultHandler {

		/**
		 * The field is typed Object so each subclass picks its own result type; BundleXmlHandler
		 * stores a HashMap.
		 */
		protected Object map;

		public void parse(InputStream in) {
			XMLParser.parse(in, this);
		}

		public Object getResult() {
			return map;
		}
	}
}
