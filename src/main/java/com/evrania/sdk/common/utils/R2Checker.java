package com.evrania.sdk.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.evrania.sdk.R2SDK;

/**
 * Checks on strings, the network and the way the SDK is used.
 */
public class R2Checker {

	public static boolean isStringNullOrEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isStringNotNullAndEmpty(String str) {
		return !isStringNullOrEmpty(str);
	}

	/**
	 * True when the length lies between min and max, both included. A null string is never valid.
	 */
	public static boolean isValidLength(String str, int min, int max) {
		return str != null && str.length() >= min && str.length() <= max;
	}

	/**
	 * True for an address of the company's own mail domain.
	 */
	public static boolean isEvraNiaEmailAccount(String account) {
		return account != null && account.trim().toLowerCase().matches(".+@evrania\\.[a-z.]+");
	}

	public static boolean isNetworkConnected(Context ctx) {
		if (ctx == null) {
			return false;
		}
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * True when the game drives the SDK through R2SDK (its instance exists) rather than the old
	 * static entry R2.
	 */
	public static boolean isR2ExtendGames() {
		return R2SDK.hasInstance();
	}
}
