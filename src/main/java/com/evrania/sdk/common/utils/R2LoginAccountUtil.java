/*
 * Keeps the last login account, a JSON text, encrypted and Base64-encoded in two copies. A private
 * app file holds the full JSON, and an external-storage file holds it with the password removed.
 * Saving writes the private copy first, then the external one when permission allows. Reading
 * prefers the private copy and falls back to the external one, so a result read from there carries
 * no password.
 */
package com.evrania.sdk.common.utils;

import android.content.Context;

import com.evrania.sdk.config.R2Constants;
import com.evrania.sdk.entity.R2Account;
import com.evrania.sdk.sec.LocalDataProtection;

import org.json.JSONObject;

public class R2LoginAccountUtil {

	/**
	 * 保存或修改最后一次登陆的账号信息
	 *
	 * @param accountWithPasswordInJsonFormat
	 *            account with username, password and account type in JSON format
	 */
	public static void saveOrUpdateLastLoginAccount(Context ctx,
			String accountWithPasswordInJsonFormat) {
		if (ctx == null
				|| R2Checker.isStringNullOrEmpty(accountWithPasswordInJsonFormat)) {
			return;
		}
		// The private copy is written before the JSON is parsed. Input that is not valid JSON is
		// therefore still saved privately, while the parse failure silently skips the external
		// copy.
		try {
			// Encryption
			String encryptedAccountWithPasswordInJsonFormat = encryptAccountWithPasswordInJson(accountWithPasswordInJsonFormat);

			// save to the private storage dir
			if (saveLastLoginAccountToAppFile(ctx,
					encryptedAccountWithPasswordInJsonFormat)) {
				R2Logger.i("login account is saved in the app file");
			}

			// save to the external storage, without the password: other apps can read files there
			JSONObject accountWithoutPassword = new JSONObject(accountWithPasswordInJsonFormat);
			// The password key is dropped before encryption, so only the private copy holds it.
			accountWithoutPassword.remove(R2Account._PASSWORD_);
			if (saveLastLoginAccountToExSdCard(ctx,
					encryptAccountWithPasswordInJson(accountWithoutPassword.toString()))) {
				R2Logger.i("login account is saved in the built-in sdcard file");
			}

		} catch (Exception e) {
		}
	}

	/**
	 * 加密账号信息
	 */
	private static String encryptAccountWithPasswordInJson(
			String accountWithPasswordInJsonFormat) {
		if (accountWithPasswordInJsonFormat == null
				|| "".equals(accountWithPasswordInJsonFormat)) {
			return null;
		}
		LocalDataProtection sec = new LocalDataProtection();
		return sec.encrypt_base64(accountWithPasswordInJsonFormat);
	}

	/**
	 * 保存账号信息到App文件
	 */
	private static boolean saveLastLoginAccountToAppFile(Context ctx,
			String accountWithPasswordInJsonFormat) {
		return AppFileHelper
				.saveContent(
						ctx,
						R2Constants.getLastLoginAccountSaveName(),
						accountWithPasswordInJsonFormat);
	}

	/**
	 * 保存账号信息到SD卡
	 */
	private static boolean saveLastLoginAccountToExSdCard(Context ctx,
			String accountWithPasswordInJsonFormat) {
		if (!R2PermissionUtil.isAccessExternalStoragePermissionGranted(ctx)) {
			return false;
		}
		return FileHelper
				.saveStringToFile(
						ctx,
						accountWithPasswordInJsonFormat,
						R2Constants
								.getLastLoginAccountSavePath(ctx));
	}

	private static String getLastLoginAccountFromAppFile(Context ctx) {
		return decryptLastLoginAccount(AppFileHelper.getContent(ctx,
				R2Constants.getLastLoginAccountSaveName()));
	}

	private static String getLastLoginAccountFromExSdCard(Context ctx) {
		String lastLoginAccount = null;
		// Without permission, null comes back before any file is touched.
		if (!R2PermissionUtil.isAccessExternalStoragePermissionGranted(ctx)) {
			return lastLoginAccount;
		}
		try {
			lastLoginAccount = FileHelper
					.getStringFromFile(
							ctx,
							R2Constants
									.getLastLoginAccountSavePath(ctx));
			// Only non-empty text is decrypted; an empty string from the file is returned
			// unchanged.
			if (lastLoginAccount != null && !"".equals(lastLoginAccount)) {
				lastLoginAccount = decryptLastLoginAccount(lastLoginAccount);
			}
		} catch (Exception e) {
		}
		return lastLoginAccount;
	}

	private static String decryptLastLoginAccount(
			String encryptedLastLoginAccountInJson) {
		if (encryptedLastLoginAccountInJson == null
				|| "".equals(encryptedLastLoginAccountInJson)) {
			return null;
		}
		LocalDataProtection sec = new LocalDataProtection();
		return sec.decrypt_base64(encryptedLastLoginAccountInJson);
	}

	/**
	 * The last login account (JSON), from the app file or else the external file, which holds no
	 * password; null when none.
	 */
	public static String getLastLoginAccount(Context ctx) {
		if (ctx == null) {
			return null;
		}
		String account = getLastLoginAccountFromAppFile(ctx);
		// A null or empty private result sends the lookup to the external copy; a non-empty one is
		// returned without reading the external file.
		return R2Checker.isStringNullOrEmpty(account) ? getLastLoginAccountFromExSdCard(ctx) : account;
	}
}
