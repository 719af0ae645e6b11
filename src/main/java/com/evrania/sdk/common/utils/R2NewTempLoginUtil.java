package com.evrania.sdk.common.utils;

import android.content.Context;

import com.evrania.sdk.config.R2Constants;

/**
 * The saved id of the device's temp login.
 */
public class R2NewTempLoginUtil {

	public static String getTempLoginId(Context ctx) {
		return ProtectedValueStore.read(ctx, R2Constants.getNewTempLoginIdSaveName(),
				R2Constants.getNewTempLoginIdSavePath(ctx));
	}

	public static void saveTempLoginId(Context ctx, String tempLoginId) {
		ProtectedValueStore.save(ctx, R2Constants.getNewTempLoginIdSaveName(),
				R2Constants.getNewTempLoginIdSavePath(ctx), tempLoginId);
	}

	/**
	 * The app file that holds the id.
	 */
	public static String getAppFilePath(Context ctx) {
		return ProtectedValueStore.appFilePath(ctx, R2Constants.getNewTempLoginIdSaveName());
	}
}
