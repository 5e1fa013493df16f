/*
 * End-to-end test of AdLoader: it fetches the config from a local AdServer reached as an HTTP
 * proxy, then checks the saved settings, the ad lists, which pictures were cached, and how
 * restored full ads rotate by show count.
 */
package com.evvebex.oldad;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.After;
import org.junit.Test;

import com.badlogic.gdx.Preferences;
import com.evvebex.adserver.AdServer;
import com.lanrario.g.jm2.GameHarness;

public class AdLoaderTest {
	/**
	 * Full ads in config order; only com.t.gone has no picture on the server.
	 */
	private static final String[] FULLS = {"com.t.a", "com.t.b", "com.t.gone"};

	@After
	public void cleanUp() {
		AdLoader.getSettings().clear();
		AdLoader.getSettings().flush();
		for (String id : FULLS)
			new File(".studiogamedata/" + AdImageLoader.fileName(id, AdType.fullAd)).delete();
		new File(".studiogamedata/" + AdImageLoader.fileName("com.t.icon", AdType.iconAd)).delete();
		// Clearing the proxy properties sends later HTTP requests in this JVM straight to their
		// hosts again.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	@Test
	public void fetchedConfigIsSavedAndTheLeastShownCachedFullAdComesNext() throws Exception {
		GameHarness.run(() -> { });
		Preferences pf = AdLoader.getSettings();
		pf.clear();
		pf.flush();
		// The stand-in has pictures for every ad but com.t.gone.
		Path dir = Files.createTempDirectory("adserver");
		Files.createDirectories(dir.resolve("adpics"));
		// Three sections split by "****": icon ads, full ads one per CRLF line, then settings,
		// each line "name:value".
		Files.write(dir.resolve("showad3.txt"),
				"com.t.icon:1****com.t.a:2\r\ncom.t.b:1\r\ncom.t.gone:1****showHomeFullAd:false\r\niconAdSort:true"
						.getBytes(StandardCharsets.UTF_8));
		for (String name : new String[]{"com_t_a_full_1.jpg", "com_t_b_full_1.jpg", "com_t_icon.png"})
			Files.write(dir.resolve("adpics").resolve(name), new byte[]{1});
		AdServer server = new AdServer(0, dir);
		try {
			// HttpURLConnection honours these properties, so the loader's requests reach the local
			// server whatever host they name.
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
			AdLoader.fetchAdConfig();
			// The fetch finishes in the background, so this polls for up to 100 x 100 ms until the
			// saved versions add up to 4: 2 for com.t.a, 1 each for com.t.b and the icon.
			for (int i = 0; i < 100 && pf.getInteger("com.t.a_fver", 0) + pf.getInteger("com.t.b_fver", 0)
					+ pf.getInteger("com.t.icon_iver", 0) != 4; i++)
				Thread.sleep(100);
		} finally {
			server.stop();
		}
		assertEquals("false", pf.getString("showHomeFullAd"));
		assertEquals("true", pf.getString("iconAdSort"));
		assertArrayEquals(new String[]{"com.t.icon"}, AdLoader.iconAds);
		assertTrue(AdImageLoader.isCached("com.t.icon", AdType.iconAd));
		assertTrue(AdImageLoader.isCached("com.t.b", AdType.fullAd));
		assertFalse(AdImageLoader.isCached("com.t.gone", AdType.fullAd));

		// The next start restores the saved lists; ads rotate by show count, missing pictures skipped.
		AdLoader.fullAds = null;
		AdLoader.restoreAdLists();
		assertArrayEquals(FULLS, AdLoader.fullAds);
		// Trace: com.t.a has 1 show and com.t.b 0, so b comes first and rises to 1; on the tie a
		// comes next, then b again, leaving b at 2. com.t.gone is never picked since its picture
		// is missing.
		pf.putInteger("com.t.a_showTimes_fullad", 1);
		assertEquals("com.t.b", AdLoader.getNextFullAd(true));
		assertEquals("com.t.a", AdLoader.getNextFullAd(true));
		assertEquals("com.t.b", AdLoader.getNextFullAd(true));
		assertEquals(2, pf.getInteger("com.t.b_showTimes_fullad"));
	}
}
