package com.evrania.sdk.common.utils;

import android.content.Context;

import com.evrania.sdk.sec.LocalDataProtection;

/**
 * Keeps one short value (a token, a temp id) encrypted in an app file and, with storage
 * permission, in a file on external storage. The app file is read first.
 */
public class ProtectedValueStore {

	public static void save(Context ctx, String appFileName, String exFilePath, String value) {
		if (ctx == null || R2Checker.isStringNullOrEmpty(value)) {
			return;
		}
		AppFileHelper.saveContent(ctx, appFileName, new LocalDataProtection().encrypt_base64(value));
		FileHelper.saveStringToFileWithEncryption(ctx, value, exFilePath);
	}

	public static String read(Context ctx, String appFileName, String exFilePath) {
		if (ctx == null) {
			return null;
		}
		String stored = AppFileHelper.getContent(ctx, appFileName);
		if (R2Checker.isStringNotNullAndEmpty(stored)) {
			return new LocalDataProtection().decrypt_base64(stored);
		}
		return FileHelper.getStringFromFileWithDecription(ctx, exFilePath);
	}

	/**
	 * The path of an app file, for deleting it.
	 */
	static String appFilePath(Context ctx, String appFileName) {
		return ctx.getFileStreamPath(appFileName).getAbsolutePath();
	}
}
