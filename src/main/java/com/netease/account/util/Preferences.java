package com.netease.account.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The account client's store. The constructor opens it; the static calls read and write it.
 * A key never set reads as "".
 */
public final class Preferences {
    public static final String KEY_PRODUCT = "product";
    public static final String KEY_PRODUCT_VERSION = "product_version";
    private static final String KEY_ID = "id";
    private static final String KEY_PRODUCT_KEY = "id2";
    private static final String KEY_TOKEN = "token";

    private static SharedPreferences store;

    public Preferences(Context context) {
        store = context.getSharedPreferences("account", Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        return store.getString(key, "");
    }

    public static void putString(String key, String value) {
        store.edit().putString(key, value).commit();
    }

    public static String getId() {
        return getString(KEY_ID);
    }

    public static void saveId(String id) {
        putString(KEY_ID, id);
    }

    public static String getToken() {
        return getString(KEY_TOKEN);
    }

    public static void saveToken(String token) {
        putString(KEY_TOKEN, token);
    }

    /** Drops what belongs to the registered product: its id and its key. */
    public static void clearUserInfo() {
        store.edit().remove(KEY_ID).remove(KEY_PRODUCT_KEY).commit();
    }

    public static void clearSessionInfo() {
        store.edit().remove(KEY_TOKEN).commit();
    }
}
