/*
 * Extends the web-view utility bridge with preference-backed banner access and an IPv4 address
 * lookup. getBanner returns the banner keys that BannerTask stores as a JSON object string, and
 * closeBanner marks the banner closed and returns the updated object. After the page finishes
 * loading, a FullscreenRunnable is posted to the UI thread.
 */
package com.netease.blog;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.webkit.WebView;

import com.netease.v5.api.NPreferences;
import com.netease.v5.api.NUtils;

import org.json.JSONObject;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class NCustomUtils extends NUtils {
	private NPreferences mPref;
	Context mContext = null;

	public NCustomUtils(Context mContext, WebView webView, NPreferences preferences) {
		super(mContext, webView);
		this.mContext = mContext;
		mPref = preferences;
	}

	public String getBanner() {
		// JSONObject.quote escapes quotes and backslashes so stored values cannot break the JSON;
		// "close" defaults to "open" when never set.
		return "{\"href\":" + JSONObject.quote(mPref.getSettingItem("banner_href", "")) + ",\"url\":" + JSONObject.quote(mPref.getSettingItem("banner_url", "")) + ",\"close\":" + JSONObject.quote(mPref.getSettingItem("banner_close", "open")) + "}";
	}

	public String closeBanner() {
		mPref.putSettingItem("banner_close", "close");
		return getBanner();
	}

	@Override
	public String getLocalIpAddress() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					// Returns the first non-loopback IPv4 address found, or null when there is
					// none or the interfaces cannot be listed.
					if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
						return inetAddress.getHostAddress().replaceAll("%eth[\\s\\S]*", "");
					}
				}
			}
		} catch (SocketException ex) {
			Log.e("WifiPreference IpAddress", ex.toString());
		}
		return null;
	}

	@Override
	public void onLoadFinish() {
		// The base handling runs first; the cast that follows needs the constructor's context to
		// be an Activity.
		super.onLoadFinish();
		((Activity) mContext).runOnUiThread(new FullscreenRunnable(this));
	}
}
