/*
 * JSON key and value names used to build the update request sent to the server.
 */
package com.netease.v5.update;

final class UpdateKeys
{
    public static final String KEY_VERSION = "version";
    public static final String KEY_ACTION = "action";
    public static final String KEY_UPDATE = "update";
    public static final String KEY_DATA = "data";
    public static final String KEY_PLATFORM = "platform";
}
