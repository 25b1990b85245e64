/*
 * Holds a single boolean constant that is always true.
 */
package com.netease.blog;

public final class AppConfig {
    public static final boolean enabled = true;
}
