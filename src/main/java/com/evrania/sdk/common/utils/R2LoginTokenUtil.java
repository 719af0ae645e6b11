/*
 * Reads, saves and locates one token through ProtectedValueStore, under the token name and
 * external path from R2Constants. It uses the older token name, not the one R2NewLoginTokenUtil
 * uses, so the two tokens are stored apart.
 */
package com.evrania.sdk.common.utils;

import android.content.Context;

import com.evrania.sdk.config.R2Constants;

/**
 * The saved login token of R2LoginWithNewTemp.
 */
public class R2LoginTokenUtil {

	public static String getLoginToken(Context ctx) {
		return ProtectedValueStore.read(ctx, R2Constants.getTokenSaveName(), R2Constants.getTokenSavePath(ctx));
	}

	public static void saveOrUpdateLoginToken(Context ctx, String token) {
		// ProtectedValueStore ignores a null or empty token, so this call cannot clear the saved
		// one.
		ProtectedValueStore.save(ctx, R2Constants.getTokenSaveName(), R2Constants.getTokenSavePath(ctx), token);
	}

	/**
	 * The app file that holds the token.
	 */
	public static String getAppFilePath(Context ctx) {
		return ProtectedValueStore.appFilePath(ctx, R2Constants.getTokenSaveName());
	}
}
