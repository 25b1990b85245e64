/*
 * Checks three page-level behaviours. When the page reports it has finished loading, the splash is
 * removed and the window leaves full screen. A video played through "NVideoPlay" replaces the page
 * and returns to it on Back. getLocalIpAddress reports the first non-loopback IPv4 address.
 */
package com.netease.blog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.VideoView;

import com.netease.v5.api.NVideoPlay;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class PageTest extends AppHost {

	@Test
	public void loadFinishedRemovesTheSplashAndClearsFullScreen() throws Exception {
		DroidBlog app = startApp();
		// Sets full screen and hides the WebView first, so the assertions prove that onLoadFinish
		// undoes both.
		app.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		app.appView.setVisibility(View.INVISIBLE);
		((NCustomUtils) shadowOf(app.appView).getJavascriptInterface("NUtils")).onLoadFinish();
		// The results are checked only after idle, so they hold once the pending main-thread work
		// has run.
		idle();
		assertNull(app.splashlayout.getParent());
		assertEquals(View.VISIBLE, app.appView.getVisibility());
		assertEquals(0, app.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	@Test
	public void playsAVideoFullScreenAndBackReturnsToThePage() throws Exception {
		DroidBlog app = startApp();
		((NVideoPlay) shadowOf(app.appView).getJavascriptInterface("NVideoPlay")).Play("http://video.example/clip.mp4");
		idle();
		ViewGroup content = (ViewGroup) app.findViewById(android.R.id.content);
		// While the video plays, content's first child is a LinearLayout holding the VideoView
		// instead of root.
		VideoView video = (VideoView) ((LinearLayout) content.getChildAt(0)).getChildAt(0);
		ShadowVideoView player = shadowOf(video);
		assertEquals("http://video.example/clip.mp4", player.getVideoURIString());
		assertEquals(ShadowVideoView.START, player.getCurrentVideoState());

		// A volume key must leave the player in place; only Back ends it.
		app.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertSame(video, ((LinearLayout) content.getChildAt(0)).getChildAt(0));
		// Back is consumed, returning true, and root becomes content's first child again.
		assertTrue(app.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertSame(app.root, content.getChildAt(0));
	}

	@Test
	public void localAddressIsTheFirstIpv4OneThatIsNotLoopback() throws Exception {
		// Applies the same rule to the host's real interfaces: the first non-loopback IPv4 address
		// in enumeration order, or null if there is none.
		String expected = null;
		for (NetworkInterface intf : Collections.list(NetworkInterface.getNetworkInterfaces())) {
			for (InetAddress address : Collections.list(intf.getInetAddresses())) {
				if (expected == null && address instanceof Inet4Address && !address.isLoopbackAddress()) {
					expected = address.getHostAddress();
				}
			}
		}
		DroidBlog app = startApp();
		assertEquals(expected, ((NCustomUtils) shadowOf(app.appView).getJavascriptInterface("NUtils")).getLocalIpAddress());
	}
}
