/*
 * Reads a disclaimer configuration XML into the inherited map. The map is keyed by company agcode,
 * and each value is a map from locale (zh_CN, zh_TW, en_US) to disclaimer text. Flags track
 * nesting: company and defaultDisclaimer count only inside config, and language elements gather
 * text only while inDisclaimerConfig is set. A defaultDisclaimer block is stored under the key
 * "default", and getDisclaimer uses that entry as its fallback after parsing.
 */
package com.gt.util.disclaimerExtractor;

import com.gt.util.XMLParser.XMLContentHandler;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;

public class DisclaimerXmlHandler extends XMLContentHandler
{
	private boolean inConfig;
	private boolean inCompany;
	private boolean inDisclaimerConfig;
	private String currentAgCode;
	private Map currentDisclaimers;
	private String currentText;
	
	public DisclaimerXmlHandler()
	{
		super();
		map = new HashMap<String, Map>();
		((Map) map).clear();
	}
	
	/**
	 * Called at both document start and end, so a reused handler begins each parse from a blank
	 * state. startDocument also empties the map.
	 */
	private void resetState()
	{
		inConfig = false;
		inCompany = false;
		inDisclaimerConfig = false;
		currentAgCode = null;
		currentDisclaimers = null;
		currentText = null;
	}
	
	@Override
	public void startDocument()
	{
		resetState();
		((Map) map).clear();
	}

	@Override
	public void endDocument()
	{
		resetState();
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes)
	{
		if (qName.equalsIgnoreCase("config"))
		{
			inConfig = true;
		}
		
		else if (qName.equalsIgnoreCase("company"))
		{
			if (inConfig)
			{
				inCompany = true;
				currentAgCode = attributes.getValue("agcode");
				currentDisclaimers = new HashMap();
				currentDisclaimers.clear();
			}
		}
		
		else if (qName.equalsIgnoreCase("defaultDisclaimer"))
		{
			if (inConfig)
			{
				currentAgCode = "default";
				currentDisclaimers = new HashMap();
				currentDisclaimers.clear();
				inCompany = true;
				
				// A company block needs a nested disclaimerConfig element before it gathers text,
				// but the default block gathers language text directly.
				inDisclaimerConfig = true;
			}
		}
		
		else if (qName.equalsIgnoreCase("disclaimerConfig"))
		{
			if (inConfig)
			{
				inDisclaimerConfig = true;
			}
		}
		
		else if (qName.equalsIgnoreCase("zh"))
		{
			if (inDisclaimerConfig)
			{
				// Starting each language at "" throws away any text gathered since the previous
				// language element.
				currentText = "";
			}
		}
		
		else if (qName.equalsIgnoreCase("tw"))
		{
			if (inDisclaimerConfig)
			{
				currentText = "";
			}
		}
		
		else if (qName.equalsIgnoreCase("en"))
		{
			if (inDisclaimerConfig)
			{
				currentText = "";
			}
		}
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void endElement(String uri, String localName, String qName)
	{
		if (qName.equalsIgnoreCase("config"))
		{
			inConfig = false;
		}
		
		else if (qName.equalsIgnoreCase("company"))
		{
			if (inConfig)
			{
				inCompany = false;
				// A company without an agcode attribute is not stored. A repeated agcode replaces
				// the earlier entry.
				if (currentAgCode != null && currentDisclaimers != null)
				{
					((Map) map).put(currentAgCode, currentDisclaimers);
					currentAgCode = null;
					currentDisclaimers = null;
				}
			}
		}
		
		else if (qName.equalsIgnoreCase("defaultDisclaimer"))
		{
			if (inConfig)
			{
				inCompany = false;
				inDisclaimerConfig = false;
				
				if (currentAgCode != null && currentDisclaimers != null)
				{
					((Map) map).put(currentAgCode, currentDisclaimers);
					currentAgCode = null;
					currentDisclaimers = null;
				}
			}
		}
		
		else if (qName.equalsIgnoreCase("disclaimerConfig"))
		{
			inDisclaimerConfig = false;
		}
		
		else if (qName.equalsIgnoreCase("zh"))
		{
			if (null != currentText)
			{
				// The text goes into the disclaimers of the enclosing company or default block,
				// and this trimmed text is what getDisclaimer returns.
				currentDisclaimers.put("zh_CN", currentText.trim());
			}
		}
		
		else if (qName.equalsIgnoreCase("tw"))
		{
			if (null != currentText)
			{
				currentDisclaimers.put("zh_TW", currentText.trim());
			}
		}
		
		else if (qName.equalsIgnoreCase("en"))
		{
			if (null != currentText)
			{
				currentDisclaimers.put("en_US", currentText.trim());
			}
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
	{
		if (inDisclaimerConfig)
		{
			// Chunks are joined as they come and the whole text is trimmed at its end tag.
			currentText += String.copyValueOf(ch, start, length);
		} 
	}
	
	@SuppressWarnings("unchecked")
	public String getDisclaimer(String brokerCode, String lang)
	{
		String disclaimer = null;
		if (null != map && null != brokerCode)
		{
			// The fallback works per company, not per language. If a broker has an entry but no
			// text for lang, the result is null instead of the default text. For example, broker
			// "A" with only en_US, asked for zh_TW, gives null, while an unknown broker "B" gets
			// the default zh_TW text.
			Map disclaimers = (Map) ((Map) map).get(brokerCode);
			if (null == disclaimers)
			{
				disclaimers = (Map) ((Map) map).get("default");
			}
			if (null != disclaimers)
			{
				disclaimer = (String) disclaimers.get(lang);
			}
		}
		return disclaimer;
	}
}
