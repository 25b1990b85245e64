/*
 * Runs a bundled web page in a portrait PhoneGap WebView, with an optional splash image, a set of
 * Java objects that page scripts can call, and page loads triggered by notification broadcasts.
 * onCreate sets network properties and portrait mode, then calls init. init creates the message
 * handler that setCustomTitleEx and setVideoPlaying post UI work to, so those calls must come
 * after init. Picture and ringtone picker results go back to the page by calling script functions
 * looked up by name in JSFuncMap, with values escaped for single-quoted strings. The videoPlaying
 * flag links setVideoPlaying to onKeyDown, and the receiver registered in init is unregistered in
 * onDestroy.
 */
package com.netease.v5.api;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.netease.v5.resource.ResourceHelper;
import com.netease.v5.webkit.ExWebView;
import com.phonegap.DroidGap;

public class DroidGapEx extends DroidGap {
	static final String TAG = "DroidGapEx";

	/**
	 * 加载页面的根路径
	 */
	public final static String rootpath = "file:///android_asset/www";

	private NotificationManager nm = null;
	
	public NActivityMessageHandler msghandler = null;
	
	public ImageView splashscreen = null;
	public LinearLayout splashlayout = null;
	
	private boolean videoPlaying = false;

	/**
	 * 用于存储自定义配置
	 */
	protected NPreferences prefs = null;

	protected boolean splash = true;

	BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (action.equals("Notification")) {

				int notificatoin = intent.getIntExtra("notification", 0);
				String url = intent.getStringExtra("url");

				switch (notificatoin) {
				case NNotification.NOTIFICATION_ID:
					if (url == null) {
						url = NNotification.LOAD_URL_MAPPING
								.get(NNotification.NOTIFICATION_ID);
					}
					loadUrl(url);
					break;
				case NNotification.NOTIFICATION_PROCESS_FINISH_ID:
					if (url == null) {
						url = NNotification.LOAD_URL_MAPPING
								.get(NNotification.NOTIFICATION_PROCESS_FINISH_ID);
					}
					loadUrl(rootpath + url);
					break;
				}
			}
		}
	};

	/**
	 * 初始化多媒体框架
	 * 
	 * @param showSplash
	 *            是否显示启动画面
	 */
	public void init(boolean showSplash) {
		super.init();
		ResourceHelper.getInstance(this);
		msghandler = new NActivityMessageHandler(this, appView);
		
		// getIdentifier returns 0 when there is no drawable named splash, and only a nonzero id
		// switches the window to fullscreen.
		int splashId = getResources().getIdentifier("splash","drawable", this.getPackageName());
		if (splashId != 0) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		if(showSplash) {
			splashlayout = new LinearLayout(this);
			splashlayout.setOrientation(LinearLayout.VERTICAL);
			splashlayout.setGravity(Gravity.CENTER);
			((LinearLayout)(appView.getParent())).addView(splashlayout, 0, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT));
			
			splashscreen = new ImageView(this);
			splashscreen.setImageResource(splashId);
			splashscreen.setScaleType(ImageView.ScaleType.CENTER_CROP);
			splashlayout.addView(splashscreen, 0, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT));
		}

		appView.setVerticalScrollBarEnabled(true);
		appView.setScrollbarFadingEnabled(true);
		appView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

		// Each object becomes a script global under the given name. prefs is also kept in a field
		// so subclasses can reach the same instance.
		appView.addJavascriptInterface(new NMSocket(this, appView), "MSocket");
		appView.addJavascriptInterface(new NUploadMan(this, appView), "UploadMan");
		appView.addJavascriptInterface(new NDialog(this), "NDialog");
		prefs = new NPreferences(this);
		appView.addJavascriptInterface(prefs, "NPreferences");
		appView.addJavascriptInterface(new NUtils(this, appView), "NUtils");
		appView.addJavascriptInterface(new NNotification(this), "NNotification");
		appView.addJavascriptInterface(new NVideoPlay(DroidGapEx.this, appView),
				"NVideoPlay");
		appView.setWebViewClient(new NWebViewClient(this));

		appView.setVisibility(View.VISIBLE);

		// 推送相关
		nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// Clears any pending notification with NOTIFICATION_ID each time the activity initializes.
		nm.cancel(NNotification.NOTIFICATION_ID);
		
		IntentFilter filter = new IntentFilter();
		filter.addAction("Notification");
		// Only senders holding the app's own signature permission reach the page: its notifications.
		registerReceiver(mReceiver, filter, getPackageName() + ".permission.NOTIFICATION", null);
		// Posts the creating thread's id through the handler's default message type.
		msghandler.SendMessage(NActivityMessageHandler.MESSAGE_TYPE.MESSAGE_DEFAULT.ordinal(), "oncreate Thread ID :" + Thread.currentThread().getId());
	}

	/**
	 * 转义拼入Js单引号字符串的内容
	 */
	static String escapeJs(String s) {
		// Backslashes are doubled before quotes are escaped. Reversing the order would double the
		// backslash added for each quote. For example, a'b\c becomes a\'b\\c.
		if (s == null) {
			return null;
		}
		return s.replace("\\", "\\\\").replace("'", "\\'");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (resultCode == RESULT_OK) {
			if (requestCode == NPreferences.SELECT_PICTURE) { 
				Uri uri = intent.getData(); 
				String[] proj = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME}; 
				Cursor cursor = getContentResolver().query(uri, proj, null, null, null); 
				// Column 0 is the DATA file path, and only the first row is used.
				if (cursor != null && cursor.moveToFirst()) {
					String path = cursor.getString(0);
					String onSelectFile = JSFuncMap.Instance().GetReisterFunc("onSelectFile");
					if(onSelectFile != null) {
						// The second argument is the literal text null.
						loadUrl("javascript:" + onSelectFile + "('" + escapeJs(path) + "', '" + null + "')");
					}
				}
				// The cursor is closed whether or not a row was found.
				if (cursor != null) {
					cursor.close();
				}
			}else if (requestCode == NPreferences.REQUESTRINGTONE) {
				if (intent != null) {
					Uri NewPickedUri = intent.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
					if(NewPickedUri != null) {
						Ringtone rt = RingtoneManager.getRingtone(this, NewPickedUri);
						String title = null;
						if(rt != null) {
							// title stays null when no Ringtone is returned, and escapeJs passes
							// null through, so the page receives the text null.
							title = rt.getTitle(this);
						}
						String uri = NewPickedUri.toString();
						String HTML_BLOG_PREFS = JSFuncMap.Instance().GetReisterFunc("HTML_BLOG_PREFS");
						if(null != HTML_BLOG_PREFS) {
							loadUrl("javascript:" + HTML_BLOG_PREFS +'(' + '\'' + escapeJs(uri) + "','" + escapeJs(title) + "')");
						}
					}else {
						// When no URI was picked, the page gets the strings 'null','null'.
						String HTML_BLOG_PREFS = JSFuncMap.Instance().GetReisterFunc("HTML_BLOG_PREFS");
						if(null != HTML_BLOG_PREFS) {
							loadUrl("javascript:"+HTML_BLOG_PREFS+"('null','null')");
						}
					}
				}
			}
		}
	}
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		// These JVM-wide properties make Java networking prefer IPv4 addresses. They are set
		// before the base activity starts.
		System.setProperty("java.net.preferIPv4Stack", "true");
		System.setProperty("java.net.preferIPv6Addresses", "false");
		
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // 固定为竖屏

		// splash starts as true, so the splash shows on recreation too unless a subclass clears
		// it.
		init(savedInstanceState == null|| splash);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mReceiver);
	}
	
	public void setVideoPlaying(ViewGroup media) {
		msghandler.SendMessage(NActivityMessageHandler.MESSAGE_TYPE.MESSAGE_VEDIO_PLAY.ordinal(), media);
		// Stays true until Back is pressed in onKeyDown.
		videoPlaying = true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		/*判断视频全屏之后，点击返回键是退出应用，还是回到网页上*/
		if (videoPlaying && keyCode == KeyEvent.KEYCODE_BACK) {
			// Restores the base class's root layout in place of the video view and consumes the
			// key, so the activity is not closed.
			setContentView(root);
			videoPlaying = false;
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Js接口“设置自定义标题栏接口”的实现
	 * @param title 标题
	 */
	public void setCustomTitleEx(String title) {
		msghandler.SendMessage(NActivityMessageHandler.MESSAGE_TYPE.MESSAGE_SET_CUSTOMTITLE.ordinal(), title);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// ExWebView platform notifications are off while paused and are re-enabled in onResume.
		ExWebView.disablePlatformNotifications();
	}

	@Override
	protected void onResume() {
		super.onResume();
		ExWebView.enablePlatformNotifications();
	}
	
}
