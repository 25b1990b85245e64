/*
 * Stand-in for PhoneGap's Android library, which no registry serves: the DroidGap activity with
 * only the members that this app calls, written from its callers.
 */
package com.phonegap;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.netease.v5.webkit.ExWebView;

public class DroidGap extends Activity {

	/** The page's view. */
	public WebView appView;

	/** The content view: it holds appView, which takes the height the other children leave. */
	public LinearLayout root;

	public void init() {
		root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		appView = new ExWebView(this);
		root.addView(appView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0, 1.0f));
		setContentView(root);
	}

	public void loadUrl(String url) {
		appView.loadUrl(url);
	}

	/** Starts an activity for a plug-in; its result comes back to onActivityResult. */
	public void startActivityForResult(Object plugin, Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
	}
}
