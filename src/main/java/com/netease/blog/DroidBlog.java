/*
 * Main activity that shows the blog's local web pages in the inherited web view and links native
 * features to JavaScript. init exposes the menu, the utility object and the login helper to
 * scripts as NMenu, NUtils and URSUtils, then adds a title bar and a bottom bar around the web
 * view. onCreate loads the index page, warns when offline or else starts an update download, and
 * sets first-run preferences. onStart refreshes banner data on every start. Each options-menu
 * choice becomes a JavaScript call or a hash change for the page to handle.
 */
package com.netease.blog;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.netease.v5.update.UpdateManager;
import com.netease.v5.api.DroidGapEx;
import com.netease.v5.api.NMenu;
import com.netease.v5.api.NNotification;

public class DroidBlog extends DroidGapEx {

	public static final String INDEX_PAGE = "/pub/index.html";

	/**
	 * Null until init runs; both menu callbacks dereference it.
	 */
	private NMenu menu = null;

	//titlebar
	private BlogTitleBar titleBar=null;

	public View titleView = null;
	public View bottomView = null;

	private boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// When there is no active network, getActiveNetworkInfo returns null, which counts as
		// unavailable.
		return info != null && info.isAvailable();
	}

	@Override
	protected void onStart() {
		super.onStart();
		try {
			// prefs is the task's only argument, and BannerTask reads it as params[0]. Any
			// exception from starting the task is swallowed, so it cannot stop the activity from
			// starting.
			new BannerTask().execute(prefs);
		} catch (Exception ignored) {
		}
	}

	@Override
	public void init(boolean splash) {
		super.init(splash);

		// Scale 0 leaves the initial zoom to the WebView default.
		super.appView.setInitialScale(0);

		menu = new BlogMenu(0);

		super.appView.addJavascriptInterface(menu, "NMenu");

		super.appView.addJavascriptInterface(new NCustomUtils(this, super.appView, prefs), "NUtils");
		super.appView.addJavascriptInterface(new URSAuthUtils(this), "URSUtils");

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		titleView = inflater.inflate(R.layout.blog_title, null, false);
		bottomView = inflater.inflate(R.layout.blog_bottom, null, false);
		DisplayMetrics metrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Bars are 48 density-independent pixels tall; at density 2.0 that is 96 physical pixels.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, (int) (48 * metrics.density));
		// count is read once before either insert. With only the web view present (count 1), the
		// title goes to index 0, which shifts the web view to 1, and the bottom bar then goes to
		// index 2 after it.
		int count = ((LinearLayout) super.appView.getParent()).getChildCount();
		((LinearLayout) super.appView.getParent()).addView(titleView, count - 1, layoutParams);
		((LinearLayout) super.appView.getParent()).addView(bottomView, count + 1, layoutParams);

		//titlebar init
		titleBar=new BlogTitleBar(this);
		msghandler.setCutomTitle(titleBar);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate, so the value is already in place while the base class creates
		// the activity.
		super.splash = false;
		super.onCreate(savedInstanceState);
		super.loadUrl("file:///android_asset/www/pub/index.html");

		// Offline, only a toast is shown and the update download is skipped.
		if (!isNetworkAvailable()) {
			Toast.makeText(this, "网络连接出现问题，请检查网络！", Toast.LENGTH_LONG).show();
		}else{
			UpdateManager updateManager = new UpdateManager(this);
			updateManager.downloadApk();
		}

		// On first run ("init" missing or "0") notifications are switched on and "init" is set to
		// "1", so later runs keep whatever notification value is stored.
		if ("0".equals(prefs.getSettingItem("init", "0"))) {
			prefs.putSettingItem("notification", "1");
			prefs.putSettingItem("init", "1");
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Builds the items from the current BlogMenu state.
		return this.menu.LoadMenu(menu);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		int type = intent.getIntExtra("notification", 0);
		// Opening from the notification goes to the #m=2&t=0 page. It skips the load if the web
		// view already shows that exact URL, so the page is not reloaded.
		if (type == NNotification.NOTIFICATION_ID) {
			if (!"file:///android_asset/www/pub/index.html#m=2&t=0".equals(appView.getUrl()))
				super.loadUrl("file:///android_asset/www/pub/index.html#m=2&t=0");
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Each listed ID returns true; the default branch returns false to report the item as not
		// handled.
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
			case BlogMenu.MENU_GOTOP_ID:
				super.loadUrl("javascript:mb.x.top()");
				break;
			case BlogMenu.MENU_FLASH_ID:
				super.loadUrl("javascript:mb.m['m1-0'].r()");
				break;
			case BlogMenu.MENU_COMPOSE_ID:
				super.loadUrl("javascript:location.hash='#m=1&t=1'");
				break;
			case BlogMenu.MENU_MESSAGE_CENTER_ID:
				super.loadUrl("javascript:location.hash='#m=2'");
				break;
			case BlogMenu.MENU_MY_BLOG_ID:
				super.loadUrl("javascript:location.hash='#m=3&t=0'");
				break;
			case BlogMenu.MENU_SETTING_ID:
				super.loadUrl("javascript:location.hash='#m=4&t=5'");
				break;
			case BlogMenu.MENU_MORE_ID:
				super.loadUrl("javascript:location.hash='#m=4&t=0'");
				break;
			case BlogMenu.MENU_FEEDBACK_ID:
				super.loadUrl("javascript:location.hash='#m=4&t=6'");
				break;
			case BlogMenu.MENU_ABOUT_ID:
				super.loadUrl("javascript:location.hash='#m=4&t=7'");
				break;
			case BlogMenu.MENU_EXIT_ID:
				super.loadUrl("javascript:mb.x.exit()");
				break;
			case BlogMenu.MENU_PERSON_CENTER_ID:
				super.loadUrl("javascript:location.hash='#m=1&t=0'");
				break;
			case BlogMenu.MENU_GOHOME_ID:
				super.loadUrl("javascript:location.hash='#m=0'");
				break;
			default:
				return false;
		}
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// Rebuilding on every prepare lets the menu follow state changes made through
		// SetLoginState.
		return this.menu.LoadMenu(menu);
	}

}
