/*
 * Delivers URLs posted by ExWebView on the thread that built the handler: LOAD_URL_WHAT goes to
 * loadJavascriptOrUrl and DIRECT_LOAD_WHAT straight to the superclass loadUrl.
 */
package com.netease.v5.webkit;

import android.os.Handler;
import android.os.Message;

/**
 * ExWebView url handler for loading urls asynchronously
 *
 */
final class UrlHandler extends Handler{

	final ExWebView webView;
	final ExWebView webViewRef;
	
	UrlHandler(ExWebView webView, ExWebView webViewRef) {
		super();
		this.webView = webView;
		this.webViewRef = webViewRef;
	}

	@Override
	public final void handleMessage(Message msg) {
		// Any other code is ignored.
		switch (msg.what) {
		case ExWebView.LOAD_URL_WHAT:{
			this.webViewRef.loadJavascriptOrUrl((String) msg.obj);
			break;
		}
		case ExWebView.DIRECT_LOAD_WHAT:{
			this.webViewRef.callSuperLoadUrl((String) msg.obj);
			break;
		}
		}
	}
}
