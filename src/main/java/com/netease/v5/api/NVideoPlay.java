/*
 * Plays a URL in a VideoView that fills a new LinearLayout, then hands that layout to the
 * activity's setVideoPlaying.
 */
package com.netease.v5.api;

import android.net.Uri;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.VideoView;

/**
 * The page's "NVideoPlay" bridge: plays a video full screen; back returns to the page.
 */
public class NVideoPlay {
	private DroidGapEx mActivity = null;

	public NVideoPlay(DroidGapEx activity, WebView webView) {
		mActivity = activity;
	}

	public void Play(final String url) {
		// Views must be built and started on the UI thread, and JavascriptInterface calls arrive
		// on another thread, so the work is posted there.
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				LinearLayout playScreen = new LinearLayout(mActivity);
				VideoView videoPlayer = new VideoView(mActivity);
				playScreen.addView(videoPlayer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.FILL_PARENT));
				videoPlayer.requestFocus();
				videoPlayer.setVideoURI(Uri.parse(url));
				videoPlayer.start();
				mActivity.setVideoPlaying(playScreen);
			}
		});
	}
}
