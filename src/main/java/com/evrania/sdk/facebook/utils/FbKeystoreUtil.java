package com.evrania.sdk.facebook.utils;

import android.content.Context;

import com.evrania.sdk.common.utils.KeystoreUtil;

public class FbKeystoreUtil {
	/**
	 * The app's key hashes as Facebook expects them; see KeystoreUtil.getKeyHashes.
	 */
	public static String getKeyHashes(Context context) {
		return KeystoreUtil.getKeyHashes(context);
	}
}
