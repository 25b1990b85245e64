/*
 * Checks startup. The app opens the asset index in an ExWebView placed between the title bar and
 * the bottom bar, and it writes the first-run settings. It also registers the product, getting a
 * 32-character id2. Without a network it shows a toast, and no update dialog follows.
 */
package com.netease.blog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.LinearLayout;

import com.netease.account.util.Preferences;
import com.netease.v5.webkit.ExWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppHost {

	@Test
	public void opensThePageBetweenTheBarsAndWritesFirstRunSettings() throws Exception {
		DroidBlog app = startApp();
		assertTrue(app.appView instanceof ExWebView);
		assertEquals("file:///android_asset/www/pub/index.html", lastUrl(app));
		LinearLayout root = (LinearLayout) app.appView.getParent();
		assertSame(app.root, root);
		// The page's index in root locates its neighbours: the title bar directly above and the
		// bottom bar directly below.
		int page = root.indexOfChild(app.appView);
		assertSame(app.titleView, root.getChildAt(page - 1));
		assertSame(app.bottomView, root.getChildAt(page + 1));
		// Startup stores "1" under both the "notification" and "init" keys in HTML_BLOG_PREFS.
		assertEquals("1", app.getSharedPreferences("HTML_BLOG_PREFS", 0).getString("notification", null));
		assertEquals("1", app.getSharedPreferences("HTML_BLOG_PREFS", 0).getString("init", null));
		assertTrue(shadowOf(app.appView).getJavascriptInterface("NUtils") instanceof NCustomUtils);
	}

	@Test
	public void registersTheProduct() throws Exception {
		// Registration completes in the background, so the test waits for a non-empty id before
		// checking id2's length.
		waitFor(() -> !Preferences.getId().isEmpty());
		assertEquals(32, Preferences.getString("id2").length());
	}

	@Test
	public void withoutANetworkToastsAndChecksForNoUpdate() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Clearing the active network info makes startup take the no-network path.
		shadowOf(cm).setActiveNetworkInfo(null);
		DroidBlog app = startApp();
		assertEquals("网络连接出现问题，请检查网络！", ShadowToast.getTextOfLatestToast());
		// After the pause, no dialog has appeared, so no update is offered while offline.
		Thread.sleep(1500);
		idle();
		assertNull(ShadowDialog.getLatestDialog());
	}
}
