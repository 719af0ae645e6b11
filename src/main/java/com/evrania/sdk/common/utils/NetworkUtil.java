package com.evrania.sdk.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The active network as the system reports it.
 */
public class NetworkUtil {

	private static NetworkInfo getActiveNetwork(Context ctx) {
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	/**
	 * The type name of the active network (e.g. "WIFI", "MOBILE"), or null without one.
	 */
	public static String getNetworkTypeName(Context ctx) {
		NetworkInfo info = getActiveNetwork(ctx);
		return info == null ? null : info.getTypeName();
	}

	public static boolean isWifiNetWork(Context ctx) {
		NetworkInfo info = getActiveNetwork(ctx);
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
	}
}
