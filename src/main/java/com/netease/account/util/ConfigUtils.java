package com.netease.account.util;

public final class ConfigUtils {

    /** The account client is built for the release service. */
    public static boolean isDebug() {
        return false;
    }
}
