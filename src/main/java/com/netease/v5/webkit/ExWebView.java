/*
 * Extends the platform WebView and, on Android 2.x, uses reflection on its private members to
 * change URL loading, scrolling and touch handling. Construction turns the OS version into an
 * ordered index and probes each private member a hook needs, setting one flag per hook. A failed
 * probe, or a later reflection error, clears that flag and the view falls back to plain WebView
 * behaviour. loadUrl never loads directly: it posts to a UrlHandler, which calls back into
 * loadJavascriptOrUrl, where javascript: URLs go to the web core's message queue and other URLs go
 * to the superclass. computeScroll and onTouchEvent run the scroll, touch-mode and short-press
 * hooks around the superclass behaviour.
 */
package com.netease.v5.webkit;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.phonegap.Device;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Show internet content
 *
 */
public class ExWebView extends WebView{

	private final static boolean ENABLE_LOG = false;

		private static final String TAG = "webviewEx";

		/**
		 * Message codes for this view's own handler, UrlHandler.
		 */
		static final int LOAD_URL_WHAT = 67001;
		static final int DIRECT_LOAD_WHAT = 67003;

		/**
		 * Message code passed, together with the URL payload, to the web core's sendMessage in
		 * sendToWebViewCore.
		 */
		private static final int CORE_SEND_CODE = 100;
		/**
		 * Sent as an empty message to the superclass's private handler once the scroller reports
		 * it has finished; see computeScroll.
		 */
		private static final int SCROLL_FINISH_CODE = 7;

		/**
		 * Ordered by release, because range checks compare these values. For example,
		 * i < ANDROID_2_3 selects 2.0 through 2.2.1 and v > ANDROID_2_1 selects 2.2 onward. UNKNOWN_VERSION leaves every
		 * hook disabled.
		 */
		private static final int UNKNOWN_VERSION = -1;
		private static final int ANDROID_2_0 = 0;
		private static final int ANDROID_2_1 = 1;
		private static final int ANDROID_2_2 = 2;
		private static final int ANDROID_2_2_1 = 3;
		private static final int ANDROID_2_3 = 4;
		private static final int ANDROID_2_3_1 = 5;

	/**
	 * Each constructor runs initVersionHooks after the superclass constructor; the device field
	 * initializer has already run by then, so the version lookup can use it.
	 */
	public ExWebView(Context context) {
		super(context);
		initVersionHooks();
	}
	
	public ExWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initVersionHooks();
	}
	
	public ExWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initVersionHooks();
	}
	
	/**
	 * Holds one of the version constants above, set by initVersionHooks; every hook check reads
	 * it.
	 */
	private int osVersionIndex; /*android os family version*/
	/**
	 * True when the web core's sendMessage and, from 2.2 on, GetUrlData were found; a failure in
	 * sendToWebViewCore clears it, and from then on URLs go through the handler.
	 */
	private boolean reflectionReady;
	/**
	 * True for any recognised 2.x version; false leaves onTouchEvent, computeScroll and
	 * sendToWebViewCore on plain superclass behaviour.
	 */
	private boolean versionSupported;

	/**
	 * Loaded by verifyGetUrlData and used by prepareUrlPayload to wrap URLs from 2.2 onward; it
	 * stays null on 2.0 and 2.1.
	 */
	private Class getUrlDataClass; /*android 2.0, 2.1 version not contains this class*/

	private int reserved;

	/**
	 * Immediate superclass of the runtime class, where every private member is looked up, because
	 * getDeclaredField and getDeclaredMethod do not search inherited members.
	 */
	private Class webViewSuperClass;

	/**
	 * Assigned at the end of initVersionHooks; loadUrl and postLoadUrl post to it.
	 */
	private Handler handler;

	private Device device = new Device();

	/**
	 * Per-hook flags: each is set only when its probe succeeds, and a reflective call that later
	 * throws clears it for the life of the view.
	 */
	private boolean scrollHookEnabled;
	private boolean touchHookEnabled;
	private boolean shortPressHookEnabled;

	private int unusedCounter;

	/**
	 * Unboxes the field value, so a field that is null or not an Integer throws instead of
	 * returning.
	 */
	private static int getIntField(Object obj, String name) throws IllegalAccessException, NoSuchFieldException {
		return (Integer) getField(obj, name, null);
	}
	
	private static Object newInstance(Class clazz) throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
		Constructor cons = clazz.getDeclaredConstructor();
		cons.setAccessible(true);
		return cons.newInstance();
	}

	/**
	 * With clazz null the field is looked up on the object's runtime class only, so an inherited
	 * private field needs its declaring class passed in.
	 */
	private static Object getField(final Object obj, final String name, final Class clazz) throws IllegalAccessException, NoSuchFieldException {
		Class<?> cls = clazz == null ? obj.getClass() : clazz;
		Field field = cls.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(obj);
	}

	private static Method getMethod(final Object obj, final String name, final Class clazz, final Class ... paramTypes) throws NoSuchMethodException {
		Class<?> cls = clazz == null ? obj.getClass() : clazz;
		Method method = cls.getDeclaredMethod(name, paramTypes);
		method.setAccessible(true);
		return method;
	}

	private void initVersionHooks() {
		int i = UNKNOWN_VERSION;
		Class clazz = getClass();
		webViewSuperClass = clazz.getSuperclass();
		
		final String version = device.getOSVersion();
		// Maps the version string to an index: for example 2.2.1 gives ANDROID_2_2_1 (3) and 2.3.4
		// gives ANDROID_2_3 (4), while 1.6 or 4.0 match no branch and stay UNKNOWN_VERSION.
		if (!version.startsWith("1.")) {
			if (version.startsWith("2.0")) i = ANDROID_2_0;
			else if (version.startsWith("2.1")) i = ANDROID_2_1;
			else if (version.startsWith("2.2")) i = version.startsWith("2.2.1") ? ANDROID_2_2_1 : ANDROID_2_2;
			else if (version.startsWith("2.3")) i = version.startsWith("2.3.1") ? ANDROID_2_3_1 : ANDROID_2_3;
		}
		osVersionIndex = i;

		// Unrecognised versions skip every probe and leave all flags false, but they still get a
		// handler below.
		if (i >= 0) {

			versionSupported = true;

			// The GetUrlData check runs only when the web core check passed, and both must hold
			// before URLs are sent directly.
			reflectionReady = checkWebViewCoreSend();
			if (reflectionReady) {
				reflectionReady = verifyGetUrlData(i);
			}

			try {
				// The scroll hook is probed only for 2.0 through 2.2.1. Each member computeScroll
				// touches is read once here, so a missing one disables the hook before any scroll
				// happens.
				if (i >= 0 && i < ANDROID_2_3) {
					Object scroller = getField(this, "mScroller", webViewSuperClass);
					scroller.getClass().getDeclaredMethod("isFinished").invoke(scroller);
					getIntField(scroller, "mCurrY");
					getIntField(scroller, "mMaxY");
					getIntField(scroller, "mFinalY");
					scroller.getClass().getDeclaredMethod("forceFinished", boolean.class);

					Object privateHandler = getField(this, "mPrivateHandler", webViewSuperClass);
					// sendEmptyMessage is looked up on the private handler's superclass because
					// getDeclaredMethod finds only methods declared by that exact class.
					privateHandler.getClass().getSuperclass().getDeclaredMethod("sendEmptyMessage", int.class);

					scrollHookEnabled = true;
				}
			} catch (Exception e) {
				Log.e(TAG, "scroll methods are not standard in this terminal");
				e.printStackTrace();
				scrollHookEnabled = false;
			}


			try {
				getField(this, "mConfirmMove", webViewSuperClass);
				getField(this, "mLastTouchTime", webViewSuperClass);
				getField(this, "mTouchMode", webViewSuperClass);
				touchHookEnabled = true;
			} catch (Exception e) {
				e.printStackTrace();
				touchHookEnabled = false;
			}

			try {
				getField(this, "mPrivateHandler", webViewSuperClass);
				getMethod(this, "doShortPress", webViewSuperClass);
				shortPressHookEnabled = true;
			} catch (Exception e) {
				e.printStackTrace();
				shortPressHookEnabled = false;
			}

		}

		//create handler
		handler = new UrlHandler(this, this);
	}

	/**
	 * Queues the URL under DIRECT_LOAD_WHAT, so UrlHandler later hands it to the superclass
	 * loadUrl without the javascript: check.
	 */
	private void postLoadUrl(String url) {
		Message msg = new Message();
		msg.obj = url;
		msg.what = DIRECT_LOAD_WHAT;
		handler.sendMessage(msg);
	}

	/**
	 * On 2.0 and 2.1 the raw string is the payload. Later versions get a new GetUrlData with its
	 * mUrl set, which needs getUrlDataClass loaded by verifyGetUrlData.
	 */
	private Object prepareUrlPayload(String url) throws IllegalAccessException, InstantiationException, NoSuchFieldException, NoSuchMethodException, InvocationTargetException {
		switch (osVersionIndex) {
		case ANDROID_2_0:
		case ANDROID_2_1:
			return url;
		default: {
			Object obj = newInstance(getUrlDataClass);
			setField(obj, "mUrl", url, null);
			return obj;
		}
		}
	}

	/**
	 * Replaces the handler; messages already posted stay with the previous instance.
	 */
	private void createHandler() {
		handler = new UrlHandler(this, this);
	}

	/**
	 * Repeats the version parsing and every probe of initVersionHooks into the same fields. It
	 * creates no handler and needs webViewSuperClass to be set already.
	 */
	private void detectHooks() {
		int i = UNKNOWN_VERSION;

		final String version = device.getOSVersion();
		if (!version.startsWith("1.")) {
			if (version.startsWith("2.0")) i = ANDROID_2_0;
			else if (version.startsWith("2.1")) i = ANDROID_2_1;
			else if (version.startsWith("2.2")) i = version.startsWith("2.2.1") ? ANDROID_2_2_1 : ANDROID_2_2;
			else if (version.startsWith("2.3")) i = version.startsWith("2.3.1") ? ANDROID_2_3_1 : ANDROID_2_3;
		}
		this.osVersionIndex = i;

		if (i >= 0) {

			this.versionSupported = true;

			boolean hookReady = checkWebViewCoreSend();
			if (hookReady) {
				hookReady = verifyGetUrlData(i);
			}
			this.reflectionReady = hookReady;

			try {
				if (i >= 0 && i < ANDROID_2_3) {
					Object scroller = getField(this, "mScroller", webViewSuperClass);
					scroller.getClass().getDeclaredMethod("isFinished").invoke(scroller);
					getIntField(scroller, "mCurrY");
					getIntField(scroller, "mMaxY");
					getIntField(scroller, "mFinalY");
					scroller.getClass().getDeclaredMethod("forceFinished", boolean.class);

					Object privateHandler = getField(this, "mPrivateHandler", webViewSuperClass);
					privateHandler.getClass().getSuperclass().getDeclaredMethod("sendEmptyMessage", int.class);

					this.scrollHookEnabled = true;
				}
			} catch (Exception e) {
				Log.e(TAG, "scroll methods are not standard in this terminal");
				e.printStackTrace();
				this.scrollHookEnabled = false;
			}


			try {
				getField(this, "mConfirmMove", webViewSuperClass);
				getField(this, "mLastTouchTime", webViewSuperClass);
				getField(this, "mTouchMode", webViewSuperClass);
				this.touchHookEnabled = true;
			} catch (Exception e) {
				e.printStackTrace();
				this.touchHookEnabled = false;
			}

			try {
				getField(this, "mPrivateHandler", webViewSuperClass);
				getMethod(this, "doShortPress", webViewSuperClass);
				this.shortPressHookEnabled = true;
			} catch (Exception e) {
				e.printStackTrace();
				this.shortPressHookEnabled = false;
			}
		}
	}

	/**
	 * Returns true without loading anything for unknown, 2.0 and 2.1. Otherwise it loads
	 * GetUrlData through the WebView class loader, builds an instance and checks for mUrl,
	 * returning false on any failure.
	 */
	private boolean verifyGetUrlData(int i) {
		switch (i) {
		case UNKNOWN_VERSION:
		case ANDROID_2_0:
		case ANDROID_2_1:
			break;
		default:
			try {
				getUrlDataClass = webViewSuperClass.getClassLoader().loadClass("android.webkit.WebViewCore$GetUrlData");
				Object obj = newInstance(getUrlDataClass);
				obj.getClass().getDeclaredField("mUrl");
			} catch (Exception e) {
				Log.v(TAG, "WebViewCore$GetUrlData not exist, some android os older(<=2.0) version may not contain this class");
				e.printStackTrace();
				return false;
			}
			break;
		}
		return true;
	}

	/**
	 * Succeeds only if the superclass has a mWebViewCore field whose runtime class declares
	 * sendMessage(int, Object).
	 */
	private boolean checkWebViewCoreSend() {
		try {
			Object obj = getField(this, "mWebViewCore", this.getClass().getSuperclass());
			getMethod(obj, "sendMessage", null, int.class, Object.class);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Lets UrlHandler reach the superclass loadUrl, which the override below would otherwise turn
	 * into another post.
	 */
	void callSuperLoadUrl(String url) {
		super.loadUrl(url);
	}

	/**
	 * Runs the same scroll probe as initVersionHooks; versions outside 2.0 to 2.2.1 leave
	 * scrollHookEnabled unchanged.
	 */
	private void hookScroller() {
		try {
			final int v = this.osVersionIndex;
			if (v >= 0 && v < ANDROID_2_3) {
				Object scroller = getField(this, "mScroller", this.webViewSuperClass);
				scroller.getClass().getDeclaredMethod("isFinished").invoke(scroller);
				getIntField(scroller, "mCurrY");
				getIntField(scroller, "mMaxY");
				getIntField(scroller, "mFinalY");
				scroller.getClass().getDeclaredMethod("forceFinished", boolean.class);

				Object privateHandler = getField(this, "mPrivateHandler", this.webViewSuperClass);
				privateHandler.getClass().getSuperclass().getDeclaredMethod("sendEmptyMessage", int.class);

				this.scrollHookEnabled = true;
			}
		} catch (Exception e) {
			Log.e(TAG, "scroll methods are not standard in this terminal");
			e.printStackTrace();
			this.scrollHookEnabled = false;
		}
	}

	/**
	 * Sets touchHookEnabled only if the superclass declares all three fields that onTouchEvent
	 * reads or writes.
	 */
	private void hookTouchMode() {
		try {
			getField(this, "mConfirmMove", this.webViewSuperClass);
			getField(this, "mLastTouchTime", this.webViewSuperClass);
			getField(this, "mTouchMode", this.webViewSuperClass);
			this.touchHookEnabled = true;
		} catch (Exception e) {
			e.printStackTrace();
			this.touchHookEnabled = false;
		}
	}

	/**
	 * Sets shortPressHookEnabled only if the superclass declares mPrivateHandler and a no-argument
	 * doShortPress.
	 */
	private void hookShortPress() {
		try {
			getField(this, "mPrivateHandler", this.webViewSuperClass);
			getMethod(this, "doShortPress", this.webViewSuperClass);
			this.shortPressHookEnabled = true;
		} catch (Exception e) {
			e.printStackTrace();
			this.shortPressHookEnabled = false;
		}
	}

	private static void setField(final Object obj, final String name, Object value, final Class clazz) throws IllegalAccessException, NoSuchFieldException {
		Class<?> cls = clazz == null ? obj.getClass() : clazz;
		Field field = cls.getDeclaredField(name);
		field.setAccessible(true);
		field.set(obj, value);
	}

	/**
	 * Works like verifyGetUrlData, but stores the class and rethrows the failure instead of
	 * returning false.
	 */
	private void loadGetUrlDataClass() throws ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchFieldException, NoSuchMethodException, InvocationTargetException {
		try {
			this.getUrlDataClass = webViewSuperClass.getClassLoader().loadClass("android.webkit.WebViewCore$GetUrlData");
			Object obj = newInstance(getUrlDataClass);
			obj.getClass().getDeclaredField("mUrl");
		} catch (Exception e) {
			Log.v(TAG, "WebViewCore$GetUrlData not exist, some android os older(<=2.0) version may not contain this class");
			throw e;
		}
	}

	/**
	 * Recomputes reflectionReady from the stored version index, in the same order as
	 * initVersionHooks.
	 */
	private void refreshReflectionState() {
		this.reflectionReady = checkWebViewCoreSend();
		if (this.reflectionReady) {
			this.reflectionReady = verifyGetUrlData(osVersionIndex);
		}
	}

	/**
	 * Uses the same mapping as initVersionHooks, but only returns the index.
	 */
	private int resolveVersionIndex() {
		int i = UNKNOWN_VERSION;

		final String version = device.getOSVersion();
		if (!version.startsWith("1.")) {
			if (version.startsWith("2.0")) i = ANDROID_2_0;
			else if (version.startsWith("2.1")) i = ANDROID_2_1;
			else if (version.startsWith("2.2")) i = version.startsWith("2.2.1") ? ANDROID_2_2_1 : ANDROID_2_2;
			else if (version.startsWith("2.3")) i = version.startsWith("2.3.1") ? ANDROID_2_3_1 : ANDROID_2_3;
		}
		return i;
	}

	/**
	 * Runs the same ACTION_UP short-press step as the end of onTouchEvent.
	 */
	private void runPendingShortPress(MotionEvent event) {
		if (this.shortPressHookEnabled) {
			try {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					Handler privateHandler = (Handler) getField(this, "mPrivateHandler", this.webViewSuperClass);
					if (privateHandler.hasMessages(5)) {
						privateHandler.removeMessages(5);
						getMethod(this, "doShortPress", this.webViewSuperClass).invoke(this);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				this.shortPressHookEnabled = false;
			}
		}
	}


    /**
     * send the load url request directly to webcore,
     * falling back to the handler when the reflection hooks are not available
     */
	public final void sendToWebViewCore(String url) {
		// The fallback loads through the handler under DIRECT_LOAD_WHAT, so even a javascript: URL
		// then reaches the superclass loadUrl instead of the web core.
		if (!this.versionSupported || !this.reflectionReady) {
			//fallback
			postLoadUrl(url);
			return;
		}
		try {
			Object mWebViewCore = getField(this, "mWebViewCore", this.webViewSuperClass);

			Object obj = prepareUrlPayload(url);

			getMethod(mWebViewCore, "sendMessage", null, int.class, Object.class).invoke(mWebViewCore, CORE_SEND_CODE, obj);
		} catch (Exception e) {
			e.printStackTrace();
			// After one failure every later call takes the fallback; the URL of the failing call
			// itself is not reposted.
			this.reflectionReady = false;
		}
	}

	public final void queueUrl(String url) {
		postLoadUrl(url);
	}

	/**
	 * Never loads synchronously: the URL goes to UrlHandler, which calls loadJavascriptOrUrl later
	 * on the handler's thread.
	 */
	@Override
	public void loadUrl(String url) {
		Message msg = new Message();
		msg.obj = url;
		msg.what = LOAD_URL_WHAT;
		handler.sendMessage(msg);
	}

	public final void loadJavascriptOrUrl(final String url) {
		// javascript: URLs go to the web core directly when the hooks allow it; every other URL,
		// and the fallback path, ends in the superclass loadUrl.
		if (url.startsWith("javascript:")) sendToWebViewCore(url);
		else super.loadUrl(url);
	}

	@Override
	public void computeScroll() {
		super.computeScroll();
		if (this.versionSupported && this.scrollHookEnabled) {
			try {
				Object scroller = getField(this, "mScroller", this.webViewSuperClass);
				final boolean isFinished = (Boolean) scroller.getClass().getDeclaredMethod("isFinished").invoke(scroller);
				final int mCurrY = getIntField(scroller, "mCurrY");
				final int mMaxY = getIntField(scroller, "mMaxY");
				final int mFinalY = getIntField(scroller, "mFinalY");

				// A finished scroller makes the private handler receive SCROLL_FINISH_CODE. A
				// scroller whose current Y already equals its final Y is forced finished, so a
				// later computeScroll pass sends that message.
				if (isFinished) {
					Object privateHandler = getField(this, "mPrivateHandler", this.webViewSuperClass);
					Method sendEmptyMessage = privateHandler.getClass().getSuperclass().getDeclaredMethod("sendEmptyMessage", int.class);
					sendEmptyMessage.invoke(privateHandler, SCROLL_FINISH_CODE);
				} else if (mCurrY == mFinalY) {
					Method forceFinished = scroller.getClass().getDeclaredMethod("forceFinished", boolean.class);
					forceFinished.invoke(scroller, true);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any reflection error turns the scroll hook off for the life of this view.
				this.scrollHookEnabled = false;
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Unrecognised versions skip both hooks.
		if (!this.versionSupported) return super.onTouchEvent(event);

		final int v = this.osVersionIndex;

		// v > ANDROID_2_1 means 2.2 or later. A field of an unexpected type fails the cast, lands in the
		// catch and disables the hook.
		if (v > ANDROID_2_1 && this.touchHookEnabled) {
			try {
				final boolean mConfirmMove = (Boolean)getField(this, "mConfirmMove", this.webViewSuperClass);
				final long mLastTouchTime = (Long)getField(this, "mLastTouchTime", this.webViewSuperClass);
				final long eventTime = event.getEventTime();

				// switch the touch mode when a move is confirmed within 250 ms of the last touch
				if (mConfirmMove && (eventTime - mLastTouchTime <= 250)) {
					// For example, a last touch at 1000 ms and this event at 1200 ms differ by
					// 200, so mTouchMode is written before the superclass sees the event.
					setField(this, "mTouchMode", 3, this.webViewSuperClass);
				}
			} catch (Exception e) {
				e.printStackTrace();
				this.touchHookEnabled = false;
			}
		}
		// This method returns the superclass result, whatever the short-press step does.
		final boolean result = super.onTouchEvent(event);

		if (this.shortPressHookEnabled) {
			// on ACTION_UP, run a pending short press right away instead of waiting for the queued message
			try {
				int action = event.getAction();
				// Only ACTION_UP goes on to the short-press step; other actions return here.
				if (action != MotionEvent.ACTION_UP) return result;

				Handler privateHandler = (Handler) getField(this, "mPrivateHandler", this.webViewSuperClass);
				// The short press runs only while message 5 is still queued, and removing it first
				// keeps the private handler from processing it afterwards.
				if (privateHandler.hasMessages(5)) {
					privateHandler.removeMessages(5);
					final Method doShortPress = getMethod(this, "doShortPress", this.webViewSuperClass);
					doShortPress.invoke(this);
				}
			} catch (Exception e) {
				e.printStackTrace();
				this.shortPressHookEnabled = false;
			}
		}

		return result;
	}
}
