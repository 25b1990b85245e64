package com.netease.account.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;

/** What the product registration tells the account service of this device. */
public final class DeviceInfo {
    private static final DeviceInfo instance = new DeviceInfo();
    private Context context;

    public static DeviceInfo getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context;
    }

    public String getMacAddress() {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        return info == null ? null : info.getMacAddress();
    }

    /** A device that tells no MAC is named by its Android id. */
    public String getFallbackMac() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public int getScreenWidth() {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public int getScreenHeight() {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
