/*
 * Builds a lookup of companies from a company-list XML document, driven by the parsing callbacks
 * of the XMLContentHandler base. startElement on ComList records the list version and opens the
 * list. Each company element inside the list is read into currentCompany from its attributes.
 * endElement then stores that company in the inherited map under each of its names, but only when
 * business mode 1 is enabled. CompanyInfo also turns its three identifying fields into a Base64
 * string and back, so one entry can be stored as text.
 */
package com.gt.util.bundleExtractor;

import android.util.Base64;

import com.gt.util.DebugLog;
import com.gt.util.XMLParser.XMLContentHandler;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;

public class CompanyListXmlHandler extends XMLContentHandler 
{
	/**
	 * Maps attribute names to mode numbers. Both "tr" and "mtf" give mode 1, so either one set to
	 * "1" is enough to put a company in the map.
	 */
	private static final CompanyBusinessMode BUSINESS_MODES[] = 	
	{
		new CompanyBusinessMode(0, "in"),
		new CompanyBusinessMode(1, "tr"),
		new CompanyBusinessMode(1, "mtf"),
	};
	
	/**
	 * Not reset in startDocument, so it keeps the last version parsed. A missing or non-numeric
	 * version attribute leaves the previous value, which is 0 straight after construction.
	 */
	private long listVersion;
	/**
	 * Company elements outside a ComList element are ignored at both their start and end tags.
	 */
	private boolean inCompanyList;
	private CompanyInfo currentCompany;
	
	@SuppressWarnings("unchecked")
	public CompanyListXmlHandler()
	{
		super();
		map = new HashMap<String, CompanyInfo>();
		((Map) map).clear();
		listVersion = 0;
	}
	
	public long getListVersion()
	{
		return listVersion;
	}
	
	@Override
	public void startDocument()
	{
		inCompanyList = false;
	}

	@Override
	public void endDocument()
	{
		inCompanyList = false;
	}

	@Override
	public void characters(char[] ch, int start, int length) { }

	@SuppressWarnings("unchecked")
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes)
	{
		if (qName.equalsIgnoreCase("ComList"))
		{
			inCompanyList = true;
			
			String versionValue = attributes.getValue("version");
			if (null != versionValue)
			{
				try
				{
					listVersion = Long.parseLong(versionValue);
					DebugLog.log("CompanyInfo", "List version:%d\n", listVersion);
				}
				catch (NumberFormatException e)
				{
					e.printStackTrace();
					DebugLog.log("CompanyInfo", "Invalid list version\n");
				}
			}
		}
		else if (qName.equalsIgnoreCase("company"))
		{
			if (inCompanyList)
			{
				currentCompany = new CompanyInfo();
				
				// attributes
				currentCompany.agCode = attributes.getValue("id");
				currentCompany.searchKey = attributes.getValue("name");
				currentCompany.version = attributes.getValue("android");
				
				// parse business mode
				currentCompany.modes = new HashMap<Integer, Integer>();
				currentCompany.modes.clear();
				// Only the value "1", in any case, enables a mode. modes works as a set, with the
				// mode number as both key and value. For example, in="1" mtf="1" gives {0, 1},
				// while in="1" alone gives {0}, and that company is never registered.
				for (CompanyBusinessMode mode : BUSINESS_MODES)
				{
					String value = attributes.getValue(mode.attribute);
					if (null != value && value.equalsIgnoreCase("1"))
					{
						currentCompany.modes.put(mode.mode, mode.mode);
					}
				}
				
				String nameIndex1 = attributes.getValue("index1");
				String nameIndex2 = attributes.getValue("index2");
				String nameIndex3 = attributes.getValue("index3");
				String nameIndex4 = attributes.getValue("index4");
				// The main name always comes first, followed by the non-empty index1 to index4
				// values in that order. Duplicates are not removed, so the same name may be put
				// twice.
				List<String> names = new LinkedList<String>();
				names.clear();
				names.add(currentCompany.searchKey);
				if (null != nameIndex1 && !nameIndex1.isEmpty())
				{
					names.add(nameIndex1);
				}
				if (null != nameIndex2 && !nameIndex2.isEmpty())
				{
					names.add(nameIndex2);
				}
				if (null != nameIndex3 && !nameIndex3.isEmpty())
				{
					names.add(nameIndex3);
				}
				if (null != nameIndex4 && !nameIndex4.isEmpty())
				{
					names.add(nameIndex4);
				}
				currentCompany.names = names;	
			}
		}		
	}

	@SuppressWarnings("unchecked")
	@Override
	public void endElement(String uri, String localName, String qName)
	{
		if (qName.equalsIgnoreCase("ComList"))
		{
			inCompanyList = false;
		}
		else if (qName.equalsIgnoreCase("company"))
		{	
			// only companies enabled for mode 1 are registered, under each of their names
			if (inCompanyList && currentCompany.modes.containsKey(1))
			{
				// If a name is shared with an earlier company, it is overwritten, so the last
				// company in the document wins that key.
				for (String name : currentCompany.names)
				{
					((Map) map).put(name, currentCompany);
				}
			}
		}
	}
	
	/**
	 * One company of the list: its agent code (attribute id), its main name, which is its key in
	 * the list (name), and the version of its Android bundle (android), which is also the bundle's
	 * name suffix. GTConfig keeps the selected one in the preferences with encode/decode.
	 */
	public static class CompanyInfo
	{
		public String agCode;
		public String searchKey;
		public String version;
		public Map<Integer, Integer> modes;
		public List<String> names;

		/**
		 * Base64 of agCode, searchKey and version, one per line.
		 */
		public String encode()
		{
			// Null fields become empty strings, so decode always gets exactly three lines back.
			String text = String.format("%s\n%s\n%s", nonNull(agCode), nonNull(searchKey), nonNull(version));
			return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
		}

		/**
		 * Null for an empty or malformed string.
		 */
		public static CompanyInfo decode(String base64)
		{
			try
			{
				// The limit -1 keeps trailing empty fields, so an empty version still yields three
				// fields. A field that contains a newline yields more than three fields, and the
				// string is rejected.
				String[] fields = new String(Base64.decode(base64, Base64.NO_WRAP), StandardCharsets.UTF_8).split("\n", -1);
				if (fields.length != 3)
					return null;
				// Only the three encoded fields are restored; modes and names stay null.
				CompanyInfo info = new CompanyInfo();
				info.agCode = fields[0];
				info.searchKey = fields[1];
				info.version = fields[2];
				return info;
			}
			catch (IllegalArgumentException e)
			{
				// Base64.decode throws IllegalArgumentException on invalid Base64 input.
				return null;
			}
		}

		private static String nonNull(String s)
		{
			return s == null ? "" : s;
		}
	}

	private static class CompanyBusinessMode
	{
		public int mode;
		public String attribute;
		
		public CompanyBusinessMode(int mode, String attribute)
		{
			this.mode = mode;
			this.attribute = attribute;
		}
	}
}
