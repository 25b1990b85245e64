package com.netease.v5.api;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Opens pages and links in the app's own WebView.
 */
public class NWebViewClient extends WebViewClient {

	public NWebViewClient(Context context) {
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}
