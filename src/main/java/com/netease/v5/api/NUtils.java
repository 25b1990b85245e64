package com.netease.v5.api;

import android.content.Context;
import android.webkit.WebView;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * The page's "NUtils" bridge.
 */
public class NUtils {
	private Context mContext = null;

	public NUtils(Context context, WebView webView) {
		mContext = context;
	}

	/**
	 * The page has loaded: the activity removes the splash and shows the WebView.
	 */
	public void onLoadFinish() {
		((DroidGapEx) mContext).msghandler.SendMessage(NActivityMessageHandler.MESSAGE_TYPE.MESSAGE_PAGELOAD_FINISH.ordinal(), null);
	}

	/**
	 * The first address of this device that isn't a loopback one, or null.
	 */
	public String getLocalIpAddress() {
		try {
			for (NetworkInterface intf : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(intf.getInetAddresses())) {
					if (!address.isLoopbackAddress()) {
						return address.getHostAddress();
					}
				}
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}
		return null;
	}
}
