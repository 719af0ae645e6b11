package com.evrania.sdk.common.utils;

import android.util.Log;

import com.evrania.sdk.R2SDK;
import com.evrania.sdk.config.R2Constants;

/**
 * The SDK's log. Messages go to logcat under the SDK tag while R2SDK.IS_R2_SDK_DEBUG_ON is set.
 * The per-package loggers (FbLogger, GoogleIabLogger, R2GoogleGamesLogger, GoogleLoginLogger and
 * tppay's LogUtil) are this class under their own names.
 */
public class R2Logger {

	protected R2Logger() {
	}

	public static void d(String msg) {
		if (R2SDK.IS_R2_SDK_DEBUG_ON) {
			Log.d(R2Constants.DEBUGGER.SDK_TAG, String.valueOf(msg));
		}
	}

	public static void i(String msg) {
		if (R2SDK.IS_R2_SDK_DEBUG_ON) {
			Log.i(R2Constants.DEBUGGER.SDK_TAG, String.valueOf(msg));
		}
	}

	public static void e(String msg) {
		if (R2SDK.IS_R2_SDK_DEBUG_ON) {
			Log.e(R2Constants.DEBUGGER.SDK_TAG, String.valueOf(msg));
		}
	}
}
