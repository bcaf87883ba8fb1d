/*
 * Serves a local companies folder over HTTP with CompanyServer and drives the CompanyInfoMgr
 * singleton through refreshCompanyList and loadCompanyBundle. Both report their end only through
 * BundleDownloadListener.onDownloadEnd, so each helper blocks on a CountDownLatch for up to 20
 * seconds and fails on timeout. A bundle is chosen by company code from the refreshed list and
 * then read back by resource id and locale.
 */
package com.gt.util.bundleExtractor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.gt.clientcore.GTConfig;
import com.gt.clientcore.GTManager;
import com.gt.util.TreeNode;
import com.gt.util.bundleExtractor.CompanyListXmlHandler.CompanyInfo;
import com.sun.net.httpserver.HttpServer;

import companyserver.CompanyServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The company list and bundles from the company server stand-in, through CompanyInfoMgr as
 * LoginActivity calls it.
 */
@RunWith(RobolectricTestRunner.class)
public class CompanyInfoMgrTest {

	private HttpServer server;

	// Started with each test, so its TLS context is made inside the test's environment.
	@Before
	public void startServer() throws Exception {
		server = CompanyServer.start(new File("stubs/server/companies"), 4011);
	}

	@After
	public void stopServer() {
		// stop(0) closes the server without a grace period, freeing it before the next test starts
		// another with the same arguments.
		server.stop(0);
	}

	private static void loadBundle(CompanyInfo company) throws InterruptedException {
		final CountDownLatch done = new CountDownLatch(1);
		CompanyInfoMgr.getInstance().loadCompanyBundle(GTConfig.getCompanyPacketUrl(), company, new BundleDownloadListener() {
			@Override
			public void onDownloadEnd() {
				done.countDown();
			}
		});
		assertTrue(done.await(20, TimeUnit.SECONDS));
	}

	private static CompanyInfoMgr refreshList() throws InterruptedException {
		final CountDownLatch listed = new CountDownLatch(1);
		CompanyInfoMgr.getInstance().refreshCompanyList(GTConfig.getCompanyListUrl(), new BundleDownloadListener() {
			@Override
			public void onDownloadEnd() {
				listed.countDown();
			}
		});
		assertTrue(listed.await(20, TimeUnit.SECONDS));
		return CompanyInfoMgr.getInstance();
	}

	@Test
	public void listedCompanyBundleDownloadsAndOpens() throws Exception {
		CompanyInfoMgr mgr = refreshList();
		assertTrue(mgr.hasCompany("Demo Broker One") && mgr.hasCompany("Demo Broker Two"));
		// Only names in the served list are present after the refresh.
		assertFalse(mgr.hasCompany("Demo Broker Three"));

		loadBundle(mgr.getCompany("DB1"));

		assertTrue(mgr.isBundleLoaded());
		assertArrayEquals(new String[] { "127.0.0.1:7001" }, mgr.getUrls("RID_TRADE_SERVER"));
		assertEquals("https://amsfront.broker.example/CreditFronttr/account/demoAddAccountforMobile.do?locale=en_US",
				mgr.getUrlSubEntry("RID_CREATE_DEMO", "en_US").value);
		assertTrue(mgr.getHtml("RID_DISCLAIMER", "zh_TW").contains("免責聲明"));
		// The menu is a TreeNode tree: child 2 is the third submenu, and its own first child
		// carries a URL.
		TreeNode sub = mgr.getMenu("RID_CO_MENU", "en_US").getChild(2);
		assertEquals("Support", ((BundleMenu) sub.getData()).title);
		assertEquals("https://exchange.broker.example/contact?locale=en_US", ((BundleMenu) sub.getChildData(0)).url);
	}

	@Test
	public void unknownCompanyLeavesNoBundle() throws Exception {
		CompanyInfo unknown = new CompanyInfo();
		unknown.agCode = "ZZ99";
		unknown.version = "1";

		// onDownloadEnd fires even when no bundle exists for the code, so the latch releases and
		// the manager reports nothing loaded.
		loadBundle(unknown);

		assertFalse(CompanyInfoMgr.getInstance().isBundleLoaded());
	}

	@Test
	public void aStaleCachedListAndACorruptBundleAreReplaced() throws Exception {
		File active = new File(GTConfig.getStorageDir() + "/bundles/active/");
		active.mkdirs();
		Files.write(new File(active, "compList.xml").toPath(),
				"<ComList version=\"1\"><company id=\"OLD1\" name=\"Old Broker\" android=\"1\" tr=\"1\" /></ComList>".getBytes());
		CompanyInfoMgr mgr = refreshList();
		assertTrue(mgr.hasCompany("Demo Broker One"));
		assertFalse(mgr.hasCompany("Old Broker"));

		CompanyInfo company = mgr.getCompany("DB1");
		// The cached bundle file is named by keyToHash of code plus version; filling it with
		// non-zip bytes checks that a bundle which can't be opened is fetched again.
		Files.write(new File(active, GTManager.getInstance().keyToHash(company.agCode + company.version)).toPath(), "not a zip".getBytes());
		loadBundle(company);
		assertTrue(mgr.isBundleLoaded());
	}
}
