package com.evrania.sdk.google.iab.utils;

import com.evrania.sdk.google.iab.R2GoogleIabApi;

/**
 * Tells the billing helpers whether to log, following R2GoogleIabApi.IS_GOOGLE_IAB_DEBUG_ON.
 */
public class GoogleIabLoggerHelper {
	private static final GoogleIabLoggerHelper INSTANCE = new GoogleIabLoggerHelper();

	public static GoogleIabLoggerHelper getInstance() {
		return INSTANCE;
	}

	public boolean isDebugOn() {
		return R2GoogleIabApi.IS_GOOGLE_IAB_DEBUG_ON;
	}
}
