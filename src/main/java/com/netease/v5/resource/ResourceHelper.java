package com.netease.v5.resource;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Looks the app's resources up by name, so that library code needs no R class. getInstance keeps
 * the context that the static look-ups use.
 */
public final class ResourceHelper {
	private static ResourceHelper instance = new ResourceHelper();
	private static Context context;

	public static ResourceHelper getInstance(Context c) {
		context = c;
		return instance;
	}

	private static int getId(String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static int getStringId(String name) {
		return getId(name, "string");
	}

	public static String getString(String name) {
		return context.getString(getStringId(name));
	}

	public static int getDrawableId(String name) {
		return getId(name, "drawable");
	}

	public static Drawable getDrawable(String name) {
		return context.getResources().getDrawable(getDrawableId(name));
	}

	public static int getLayoutId(String name) {
		return getId(name, "layout");
	}

	public static int getViewId(String name) {
		return getId(name, "id");
	}

	/** One of Android's own drawables. */
	public static int getAndroidDrawableId(String name) {
		return context.getResources().getIdentifier(name, "drawable", "android");
	}
}
