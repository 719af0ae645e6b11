/*
 * Collects device, app and screen facts from Android APIs and builds the activation flag used by
 * DeviceActivationHelper. Most getters catch their own exceptions and fall back to a default such
 * as "", 0 or -1. A few, such as getScreenDensityDpi, have no catch and let exceptions reach the
 * caller. Two pieces of static state exist: a lazily built DeviceInfo shared by all callers, and
 * the time of the last call that canDoing allowed.
 */
package com.evrania.sdk.common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.evrania.sdk.entity.DeviceInfo;

/*
* Device utilities
*
*/
public class DeviceUtil {

	/**
	 * volatile makes the fully built DeviceInfo visible to other threads in the double-checked
	 * locking below.
	 */
	private static volatile DeviceInfo deviceInfo = null;

	public static DeviceInfo getDeviceInfo(Context ctx) {

		// Only the first context passed is used to build the DeviceInfo; later calls get that same
		// instance whatever context they pass.
		if (deviceInfo == null) {
			synchronized (DeviceUtil.class) {
				if (deviceInfo == null) {
					deviceInfo = new DeviceInfo(ctx);
				}
			}

		}

		return deviceInfo;

	}

	public static String generateActivationFlag(Context ctx) {

		String androidId = getAndroidId(ctx);
		// Spaces are removed from the Android ID. When the ID is null or empty, a random UUID is
		// used instead, so that fallback gives a different flag on each call. The result is the
		// MD5 hex digest of that text.
		if (androidId != null && !"".equals(androidId)) {
			androidId = androidId.replace(" ", "");
		} else {
			androidId = UUIDFactory.generateUUID();
		}

		return MessageDigestHelper.MD5_DIGEST_HEX(androidId);

	}

	/**
	 * 当前设备的Android SDK版本是否大于或等于6.0，即23
	 */
	public static boolean isAndroidSixPointZeroOrHigher() {
		int curSdkVer = 0;
		try {
			curSdkVer = Build.VERSION.SDK_INT;
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.i("r2_sdk", "current android sdk is " + curSdkVer);
		// M is API level 23, so API 22 gives false while 23 or above gives true.
		return curSdkVer >= Build.VERSION_CODES.M;
	}

	/**
	 * 判断targetSdkVersion是否达到或超过23，即从6.0开始
	 */
	public static boolean isTargetSDKVersionExceedM(Context ctx) {
		boolean exceeded = false;
		int curVer = 0;
		PackageManager pkgMgr = ctx.getPackageManager();
		PackageInfo info;
		try {
			info = pkgMgr.getPackageInfo(ctx.getPackageName(), 0);
			curVer = info.applicationInfo.targetSdkVersion;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		Log.i("r2_sdk", "current targetSDKVersion is " + curVer);
		exceeded = curVer >= Build.VERSION_CODES.M;

		return exceeded;
	}

	public static String getPhoneModel() {
		String model = "";
		try {
			model = Build.MODEL;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return model;
	}

	public static String getOSVersion() {
		String osVer = "";
		try {
			osVer = Build.VERSION.RELEASE;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return osVer;
	}

	public static String getAndroidId(Context ctx) {
		String androidId = "";
		try {
			androidId = Settings.Secure.getString(ctx.getContentResolver(),
					Settings.Secure.ANDROID_ID);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return androidId;
	}

	public static int getScreenWidthInPixel(Context ctx) {
		int pxW = 0;
		try {
			WindowManager wm = (WindowManager) ctx
					.getSystemService(Context.WINDOW_SERVICE);
			DisplayMetrics dm = new DisplayMetrics();
			wm.getDefaultDisplay().getMetrics(dm);
			pxW = dm.widthPixels;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return pxW;
	}

	public static int getScreenHeightInPixel(Context ctx) {
		int pxH = 0;
		try {
			WindowManager wm = (WindowManager) ctx
					.getSystemService(Context.WINDOW_SERVICE);
			DisplayMetrics dm = new DisplayMetrics();
			wm.getDefaultDisplay().getMetrics(dm);
			pxH = dm.heightPixels;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pxH;
	}

	public static int getScreenDensityDpi(Context ctx) {
		WindowManager wm = (WindowManager) ctx
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		return dm.densityDpi;
	}

	public static String getPackageName(Context ctx) {
		String pkgName = "";
		try {
			if (ctx != null) {
				pkgName = ctx.getPackageName();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return pkgName;
	}

	public static String getAppName(Context ctx) {
		PackageManager pkgMgr = ctx.getPackageManager();
		String appName = "";
		try {
			// A label that is not a String fails the cast inside the try, and the method then
			// returns "".
			appName = (String) pkgMgr
					.getApplicationLabel(pkgMgr.getApplicationInfo(
							ctx.getPackageName(), 0));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return appName;
	}

	public static String getAppVersionName(Context ctx) {
		PackageManager pkgMgr = ctx.getPackageManager();
		String appVerName = "";
		try {
			PackageInfo info = pkgMgr.getPackageInfo(ctx.getPackageName(), 0);
			appVerName = info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return appVerName;
	}

	public static int getAppVersionCode(Context ctx) {
		PackageManager pkgMgr = ctx.getPackageManager();
		// -1 marks a version code that could not be read.
		int appVerCode = -1;
		try {
			PackageInfo info = pkgMgr.getPackageInfo(ctx.getPackageName(), 0);
			appVerCode = info.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return appVerCode;
	}

	public static String getActiveNetworkInfo(Context ctx) {
		String networkType = NetworkUtil.getNetworkTypeName(ctx);
		// With no type name the result is "unknown". Otherwise Wi-Fi gets a "wifi_" prefix, so a
		// type name n gives "wifi_n" on Wi-Fi and n on other networks.
		if (networkType == null || "".equals(networkType)) {
			networkType = "unknown";
		} else {
			boolean isWifi = NetworkUtil.isWifiNetWork(ctx);
			if (isWifi) {
				networkType = "wifi_" + networkType;
			}
		}

		return networkType;
	}

	public static String getLocaleLanguage(Context ctx) {
		return ctx.getResources().getConfiguration().locale.getLanguage();
	}

	public static String getDeviceCountry(Context ctx) {
		return ctx.getResources().getConfiguration().locale.getCountry();
	}

	/**
	 * The device's id for ads and payments: the Android id without blanks.
	 */
	public static String getDeviceAID(Context ctx) {
		String androidId = getAndroidId(ctx);
		return androidId == null ? "" : androidId.replace(" ", "");
	}

	public static String getDeviceBrand() {
		return Build.BRAND;
	}

	/**
	 * The Wi-Fi MAC address as the system reports it, "" when it cannot be read.
	 */
	public static String getMacId(Context ctx) {
		try {
			WifiManager wm = (WifiManager) ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			String mac = wm.getConnectionInfo().getMacAddress();
			return mac == null ? "" : mac;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Seconds since the epoch.
	 */
	public static String getTimestamp() {
		// Integer division drops the milliseconds, so 5,999 ms gives "5".
		return String.valueOf(System.currentTimeMillis() / 1000);
	}

	// Timestamp of the last allowed call
	private static long lastTimeMillis = 0;
	// Minimum time interval between two allowed calls
	private static final long MIN_TIME_INTERVAL = 2000l;

	/**
	 * Allows a call only when more than 2000 ms have passed since the last allowed one, and only
	 * then moves the mark. With the last allowed call at 10,000 ms, a call at 11,500 is refused
	 * and leaves the mark unchanged. A call at 12,000 is also refused, because the gap must exceed
	 * 2000, while one at 12,001 is allowed. The first call passes because the mark starts at 0.
	 */
	public static boolean canDoing() {
		long now = System.currentTimeMillis();
		if (now - lastTimeMillis > MIN_TIME_INTERVAL) {
			lastTimeMillis = now;
			return true;
		}
		return false;
	}
}
