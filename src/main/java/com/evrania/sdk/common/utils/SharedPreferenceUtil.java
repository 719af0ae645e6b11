/*
 * Reads and writes int values in one private preferences file.
 */
package com.evrania.sdk.common.utils;

import android.content.Context;

/**
 * Small values the SDK keeps in its own shared preferences.
 */
public class SharedPreferenceUtil {

	/**
	 * Every key shares this one file, so callers must keep their keys distinct.
	 */
	private static final String PREFS_NAME = "r2sdk_prefs";

	public static void putInt(Context ctx, String key, int value) {
		// apply() writes to disk in the background, but a getInt right after it already sees the
		// new value.
		ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
	}

	public static int getInt(Context ctx, String key, int defValue) {
		return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getInt(key, defValue);
	}
}
