/*
 * Holds the SDK's fixed strings and numbers (version, log tag, storage folder, account keys, game
 * metadata keys, network values, request platform values) and builds paths to files on external
 * storage. Each get...SavePath passes the matching get...SaveName into getExternalSavePath, which
 * joins the external storage root, PATH.R2_SD_FILE_PATH and that name. Each file name is the
 * result of MessageDigestHelper.MD5_DIGEST_HEX on a fixed literal. Without storage permission
 * every path method returns "" instead of a path.
 */
package com.evrania.sdk.config;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.evrania.sdk.common.utils.MessageDigestHelper;
import com.evrania.sdk.common.utils.R2PermissionUtil;

import java.io.File;
import java.util.Locale;

public final class R2Constants {

	public static final String R2UID = "r2uid";

	public static final String RESPONSE_OK = "0";

	/**
	 * Takes its value from VERSION.NAME, so a version bump is made there and this follows.
	 */
	public static final String SDK_VERSION = VERSION.NAME;

	/**
	 * A file in the SDK's folder on external storage; "" without storage permission.
	 */
	private static String getExternalSavePath(Context context, String name) {
		// The permission check comes first, so an empty string means no permission; callers need
		// to test for "" before using the result as a file path.
		if (!R2PermissionUtil.isAccessExternalStoragePermissionGranted(context)) {
			return "";
		}
		// With a file name n the result is the storage root, then "/android/data/rt/", then n.
		return Environment.getExternalStorageDirectory() + File.separator + PATH.R2_SD_FILE_PATH
				+ File.separator + name;
	}

	public static String getTokenSavePath(Context context) {
		return getExternalSavePath(context, getTokenSaveName());
	}

	public static String getNewTokenSavePath(Context context) {
		return getExternalSavePath(context, getNewTokenSaveName());
	}

	public static String getR2APITokenSavePath(Context context) {
		return getExternalSavePath(context, getR2APITokenSaveName());
	}

	public static String getLastLoginAccountSavePath(Context context) {
		return getExternalSavePath(context, getLastLoginAccountSaveName());
	}

	public static String getActivationFlagSavePath(Context context) {
		return getExternalSavePath(context, getActivationFlagSaveName());
	}

	public static String getNewTempLoginIdSavePath(Context context) {
		return getExternalSavePath(context, getNewTempLoginIdSaveName());
	}

	public static String getUnEncryptedNewTempLoginIdSavePath(Context context) {
		return getExternalSavePath(context, getUnEncryptedNewTempLoginIdSaveName());
	}

	public static String getR2APITempLoginIdSavePath(Context context) {
		return getExternalSavePath(context, getR2APITempLoginIdSaveName());
	}

	/**
	 * The name is derived only from the literal, so it is the same on every call and every
	 * install; changing a literal means files saved under the old name are no longer found.
	 */
	public static String getTokenSaveName() {
		return MessageDigestHelper.MD5_DIGEST_HEX("r2tokensavename");
	}

	public static String getNewTokenSaveName() {
		return MessageDigestHelper.MD5_DIGEST_HEX("r2newtokensavename");
	}

	public static String getR2APITokenSaveName() {
		return MessageDigestHelper.MD5_DIGEST_HEX("r2apitokensavename");
	}

	public static String getLastLoginAccountSaveName() {
		return MessageDigestHelper.MD5_DIGEST_HEX("r2lastloginaccountsavename");
	}

	public static String getActivationFlagSaveName() {
		return MessageDigestHelper.MD5_DIGEST_HEX("r2activationflagsavename");
	}

	public static String getNewTempLoginIdSaveName() {
		return MessageDigestHelper.MD5_DIGEST_HEX("r2newtemploginidsavename");
	}

	public static String getUnEncryptedNewTempLoginIdSaveName() {
		return MessageDigestHelper.MD5_DIGEST_HEX("r2UnEncryptednewtemploginidsavename");
	}

	public static String getR2APITempLoginIdSaveName() {
		return MessageDigestHelper.MD5_DIGEST_HEX("r2apitemploginidsavename");
	}

	/**
	 * Same permission rule and folder as getExternalSavePath, but the file name is the plain
	 * ACCOUNT.R2_ACCOUNT_SD_FILE_NAME rather than a digest, giving root + "/android/data/rt/r2ac".
	 */
	public static String getAccountFilePath(Context context) {
		if (!R2PermissionUtil.isAccessExternalStoragePermissionGranted(context)) {
			return "";
		} else {
			return Environment.getExternalStorageDirectory() + File.separator
					+ PATH.R2_SD_FILE_PATH + File.separator
					+ ACCOUNT.R2_ACCOUNT_SD_FILE_NAME;
		}
	}

	public static final String ACTIVATION_FLAG = "ActivationFlagIsSent";

	public final static class VERSION {
		/**
		 * Also sent with requests as the string "400" through RequestConstants.APPVERSION.
		 */
		public static final int NUMBER = 400;
		public static final String NAME = "v6.4.0";
	}

	public final static class DEBUGGER {
		public static final String SDK_TAG = "r2_sdk";
	}

	public static final class PATH {
		public static final String R2_SD_FILE_PATH = "android/data/rt";
	}

	public static final class ACCOUNT {

		/**
		 * The preferences file and the external storage file share the name "r2ac".
		 */
		public static final String R2_ACCOUNT_PREF_FILE_NAME = "r2ac";

		public static final String R2_ACCOUNT_SD_FILE_NAME = "r2ac";

		public static final String R2_ACCOUNT_PREF_KEY_NAME = "nacct";

		public static final String R2_OLD_TEMP_ACCOUNT_PREF_FILE_NAME = "UserInfoR2";

		public static final String R2_OLD_TEMP_ACCOUNT_PREF_KEY_NAME = "account";
	}

	public static final class GAME_META_DATA {
		public static final String R2_GAME_ID = "R2_GAME_ID";
		public static final String R2_CHANNEL_ID = "R2_CHANNEL_ID";
		public static final String R2_OP_PLATFORM = "R2_OP_PLATFORM";
		public static final String R2_USER_TERMS_URL = "R2_USER_TERMS_URL";
		public static final String GOOOGLE_IAB_PUBLIC_KEY = "GOOGLE_IAB_PUBLIC_KEY";
	}

	public static final class NETWORK {
		public static final int CONNECTION_TIMEOUT = 30000;
		public static final int SOCKET_TIMEOUT = 30000;

		public static final int REQUEST_TIME = 2;
	}

	/**
	 * Values every pay request carries about the platform.
	 */
	public static final class RequestConstants {
		public static final String OS = "android";
		public static final String OSVERSION = Build.VERSION.RELEASE;
		public static final String APPVERSION = String.valueOf(VERSION.NUMBER);
		public static final String PLATFORM = "googleplay";
		/**
		 * OSVERSION and LANG are read once, when this nested class is first loaded; a later change
		 * of the default locale is not reflected in LANG.
		 */
		public static final String LANG = Locale.getDefault().getLanguage();
	}

	public static final class SP {
		public static final String FACEBOOK_TOKEN = "R2_FACEBOOK_TOKEN";
	}

}
