package com.evrania.sdk.common.utils;

import android.content.Context;

import com.evrania.sdk.config.R2Constants;

/**
 * The saved login token of the SDK's own logins (R2SDK and the third-party helpers).
 */
public class R2NewLoginTokenUtil {

	public static String getLoginToken(Context ctx) {
		return ProtectedValueStore.read(ctx, R2Constants.getNewTokenSaveName(), R2Constants.getNewTokenSavePath(ctx));
	}

	public static void saveOrUpdateLoginToken(Context ctx, String token) {
		ProtectedValueStore.save(ctx, R2Constants.getNewTokenSaveName(), R2Constants.getNewTokenSavePath(ctx), token);
	}

	/**
	 * The app file that holds the token.
	 */
	public static String getAppFilePath(Context ctx) {
		return ProtectedValueStore.appFilePath(ctx, R2Constants.getNewTokenSaveName());
	}
}
