/*
 * Checks the banner data that the object registered as "NUtils" on the WebView gives to the page.
 * The first test waits until a banner has been stored, reads its href, url and open state from the
 * JSON that getBanner returns, and expects closeBanner's JSON to report it closed. The second test
 * writes the close marker into the shared settings and restarts the app. It expects the banner to
 * stay closed until the stored update time changes.
 */
package com.netease.blog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.netease.v5.api.NPreferences;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BannerTest extends AppHost {

	/**
	 * Looks the interface up again on each call, so it always belongs to whichever app instance is
	 * passed, including one restarted later in the test.
	 */
	private static NCustomUtils utils(DroidBlog app) {
		return (NCustomUtils) shadowOf(app.appView).getJavascriptInterface("NUtils");
	}

	/**
	 * getString throws when the member is missing, so a missing field fails the test instead of
	 * comparing against null.
	 */
	private static String field(String banner, String name) throws Exception {
		return new JSONObject(banner).getString(name);
	}

	@Test
	public void theStoredBannerIsReadAndClosedByThePage() throws Exception {
		DroidBlog app = startApp();
		// Waits until the url ends in winter.png, so the assertions below see the stored banner
		// and not what getBanner returns before it arrives.
		waitFor(() -> field(utils(app).getBanner(), "url").endsWith("winter.png"));
		String banner = utils(app).getBanner();
		assertEquals("#m=3&t=0", field(banner, "href"));
		assertEquals("http://wap.blog.example/banner/winter.png", field(banner, "url"));
		assertEquals("open", field(banner, "close"));
		assertEquals("close", field(utils(app).closeBanner(), "close"));
	}

	@Test
	public void aClosedBannerReopensOnlyForANewUpdateTime() throws Exception {
		NPreferences prefs = new NPreferences(startApp());
		// The close marker is written only after a banner time exists, so the restart below starts
		// from a recorded banner.
		waitFor(() -> !"".equals(prefs.getSettingItem(BannerTask.bannerTime, "")));
		prefs.putSettingItem(BannerTask.bannerClose, BannerTask.closeValue);

		DroidBlog again = startApp();
		// The expected outcome here is that nothing changes, so there is no event to wait for; a
		// fixed pause followed by idle gives the restarted app time to act first.
		Thread.sleep(1000);
		idle();
		assertEquals("close", field(utils(again).getBanner(), "close"));

		// A different update time makes the stored banner count as new, so it reopens even though
		// the close marker is still stored.
		prefs.putSettingItem(BannerTask.bannerTime, "2026-11-01 08:00");
		DroidBlog later = startApp();
		waitFor(() -> "open".equals(field(utils(later).getBanner(), "close")));
	}
}
