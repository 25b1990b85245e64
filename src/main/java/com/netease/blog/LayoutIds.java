/*
 * Five int constants, each named after its own value, running consecutively from 2130903040 to
 * 2130903044.
 */
package com.netease.blog;

public final class LayoutIds {
	public static final int layoutRes2130903040 = 2130903040;
	public static final int layoutRes2130903041 = 2130903041;
	public static final int layoutRes2130903042 = 2130903042;
	public static final int layoutRes2130903043 = 2130903043;
	public static final int layoutRes2130903044 = 2130903044;
}
