/*
 * Parses the shipped config resource into a fresh GTConfig twice through the same
 * ConfigXMLHandler. It then checks that the handler returns that same config and that each server
 * list holds the addresses expected on the local machine.
 */
package com.gt.clientcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.res.Resources;

import com.gt.util.ConfigXMLHandler;
import com.gt.util.XMLParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfigXMLHandlerTest {

	@Test
	public void shippedConfigGivesEveryServerListOnThisMachine() {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		GTConfig config = new GTConfig();
		ConfigXMLHandler handler = new ConfigXMLHandler(config);
		// read twice, as initPrefs does on each version change: the lists are replaced
		XMLParser.parse(res.openRawResource(GTConfig.getConfigResId()), handler);
		// After this second parse, index 0 must still be 7001; if the lists were appended rather
		// than replaced, the assertions below would fail.
		XMLParser.parse(res.openRawResource(GTConfig.getConfigResId()), handler);

		assertSame(config, handler.getResult());
		assertEquals("127.0.0.1:7001", config.getServerAddr(0));
		assertEquals("127.0.0.1:7002", config.getServerAddr(1));
		assertEquals("127.0.0.1:7003", config.getServerAddr(2));
		assertEquals("127.0.0.1:7004", config.getServerAddr(3));
		assertEquals("127.0.0.1:7101", config.getDemoServerAddr(0));
		assertEquals("127.0.0.1:7103", config.getDemoServerAddr(2));
		// demo news shares the real news servers, so its list is empty
		assertEquals("", config.getDemoServerAddr(3));
	}
}
