package com.evrania.sdk.facebook.utils;

import android.content.Context;

public class FbKeystoreUtil {
	/**
	 * Implemented in native code; its library must be loaded before the first call.
	 */
	public static native String getKeyHashes(Context context);
}
