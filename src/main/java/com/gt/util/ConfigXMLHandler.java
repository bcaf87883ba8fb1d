/*
 * SAX handler that writes server addresses into a GTConfig. startDocument empties both the real
 * and the demo lists for types 0 to 3 before any element is read. Each matching element then
 * appends its address in document order.
 */
package com.gt.util;

import com.gt.clientcore.GTConfig;

import org.xml.sax.Attributes;

/**
 * Reads the built-in server lists (res/raw/config*.xml) into a GTConfig:
 * {@code <server type="0" address="host:port"/>} for the real servers and {@code <demoServer .../>}
 * for the demo ones, type 0 trade, 1 quote, 2 report, 3 news. The lists read replace the
 * config's; getResult returns the config.
 */
public class ConfigXMLHandler extends XMLParser.XMLContentHandler
{
	public ConfigXMLHandler(GTConfig config)
	{
		// map is the inherited result holder; here it holds the GTConfig, and the callbacks cast
		// it back.
		map = config;
	}

	@Override
	public void startDocument()
	{
		GTConfig config = (GTConfig) map;
		for (int type = 0; type <= 3; type++) {
			config.clearServerList(false, type);
			config.clearServerList(true, type);
		}
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes)
	{
		// Elements with any other name are skipped.
		boolean demo = qName.equals("demoServer");
		if (demo || qName.equals("server")) {
			// A missing or non-numeric type makes parseInt throw NumberFormatException, which
			// propagates out of the parse.
			int type = Integer.parseInt(attributes.getValue("type"));
			((GTConfig) map).addServerAddr(demo, type, attributes.getValue("address"));
		}
	}
}
