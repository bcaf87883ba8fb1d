/*
 * Parses small XML strings with CompanyListXmlHandler, BundleXmlHandler and DisclaimerXmlHandler
 * and checks the maps or lookups they build.
 */
package com.gt.util.bundleExtractor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.gt.util.bundleExtractor.CompanyListXmlHandler.CompanyInfo;
import com.gt.util.disclaimerExtractor.DisclaimerXmlHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class XmlHandlersTest {

	private static InputStream xml(String s) {
		return new ByteArrayInputStream(s.getBytes(StandardCharsets.UTF_8));
	}

	@Test
	public void companyListKeepsTradingCompaniesUnderEachName() {
		CompanyListXmlHandler handler = new CompanyListXmlHandler();
		// Alpha has android and tr, Beta has android and mtf, and Gamma has android and in only;
		// Gamma is the one left out.
		handler.parse(xml("<comlist version=\"7\">"
				+ "<company id=\"A1\" name=\"Alpha\" android=\"2\" tr=\"1\" index1=\"al\" index2=\"\"/>"
				+ "<company id=\"B1\" name=\"Beta\" android=\"1\" mtf=\"1\"/>"
				+ "<company id=\"C1\" name=\"Gamma\" android=\"1\" in=\"1\"/></comlist>"));
		Map<?, ?> companies = (Map<?, ?>) handler.getResult();

		assertEquals(7, handler.getListVersion());
		// There are three keys: Alpha, its index1 al, and Beta; the empty index2 adds none, and a
		// company under two keys is one shared object.
		assertEquals(3, companies.size());
		CompanyInfo alpha = (CompanyInfo) companies.get("Alpha");
		assertSame(alpha, companies.get("al"));
		assertEquals("A1", alpha.agCode);
		// A company's version comes from its android attribute.
		assertEquals("2", alpha.version);
		assertTrue(companies.containsKey("Beta"));
		assertFalse(companies.containsKey("Gamma"));

		CompanyInfo saved = CompanyInfo.decode(alpha.encode());
		assertEquals("Alpha", saved.searchKey);
		// encode and decode round-trip a company, keeping its name as searchKey, and empty text
		// decodes to null.
		assertNull(CompanyInfo.decode(""));
	}

	@Test
	public void bundleEntriesKeepItemsAndMenuChildren() {
		BundleXmlHandler handler = new BundleXmlHandler();
		// Locale items are trimmed, @resid\ prefixes leave bare resource ids, a child entry nests
		// under its menu instead of joining the top map, and an unknown type such as sound keeps
		// the entry with a null type.
		handler.parse(xml("<resources>"
				+ "<entry name=\"SERVERS\" type=\"URL\"><item>h1:1</item><item>h2:2</item></entry>"
				+ "<entry name=\"TITLE\" type=\"string\"><item locale=\"en_US\"> Menu </item></entry>"
				+ "<entry name=\"MENU\" type=\"menu\" resid=\"@resid\\TITLE\"><entry type=\"url\" title=\"@resid\\SERVERS\"/></entry>"
				+ "<entry name=\"ODD\" type=\"sound\"/></resources>"));
		Map<?, ?> entries = (Map<?, ?>) handler.getResult();

		BundleEntry servers = (BundleEntry) entries.get("SERVERS");
		assertEquals(BundleEntry.BundleEntryType.URL, servers.type);
		assertEquals("h2:2", servers.getSubEntry(1).value);
		assertEquals("Menu", ((BundleEntry) entries.get("TITLE")).getSubEntryByKey("en_US").value);
		BundleEntry menu = (BundleEntry) entries.get("MENU");
		assertTrue(menu.isResourceIdRef());
		assertEquals("TITLE", menu.getResourceId());
		assertEquals("SERVERS", menu.getChild(0).getTitleResourceId());
		assertEquals(4, entries.size());
		assertNull(((BundleEntry) entries.get("ODD")).type);
	}

	@Test
	public void disclaimerTextKeepsSpacesAroundEntitiesAndFallsBackToDefault() {
		DisclaimerXmlHandler handler = new DisclaimerXmlHandler();
		handler.parse(xml("<config><company agcode=\"A1\"><disclaimerConfig>\n"
				+ "<en> Risk &amp; reward </en></disclaimerConfig></company>"
				+ "<defaultDisclaimer><zh>风险</zh></defaultDisclaimer></config>"));

		// The entity decodes and the spaces inside the text stay while the outer ones are trimmed;
		// en_US matches the en element by its language.
		assertEquals("Risk & reward", handler.getDisclaimer("A1", "en_US"));
		assertEquals("风险", handler.getDisclaimer("Z9", "zh_CN"));
		// The default text serves only a company with no config, not a language that a configured
		// company lacks.
		assertNull(handler.getDisclaimer("A1", "zh_CN"));
	}
}
