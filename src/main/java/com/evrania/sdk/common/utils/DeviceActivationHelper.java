/*
 * Makes sure the server is told this device's activation flag once, and keeps the flag stored
 * locally so later runs skip the request. The flag is kept encrypted and Base64-encoded in two
 * places: a private app file, and a file on external storage when storage permission is granted.
 * sendActivationFlagToSdkServerIfHasNotYet runs on a new thread and reads any stored flag through
 * getActivationFlag, which prefers the app file. When no flag is stored, it generates one, posts
 * it, and stores it only after the server answers with the OK code.
 */
package com.evrania.sdk.common.utils;

import android.content.Context;

import com.evrania.sdk.config.R2Constants;
import com.evrania.sdk.config.R2RequestURL;
import com.evrania.sdk.entity.request.RequestData;
import com.evrania.sdk.network.NetworkImpl;
import com.evrania.sdk.sec.LocalDataProtection;

import org.json.JSONException;
import org.json.JSONObject;

/*
* Device activation 
*
*/

public class DeviceActivationHelper {

	/**
	 * 保存激活标识
	 */
	private static void saveActivationFlag(Context ctx, String activationFlag) {
		R2Logger.i("saveActivationFlag() called");
		if (saveActivationFlagToAppFile(ctx, activationFlag)) {
			R2Logger.i("ActivationFlag is saved in the app file");
		}

		// The app file is written first and without conditions; the external copy depends on
		// permission, so a device without it keeps the flag only privately.
		if (R2PermissionUtil.isAccessExternalStoragePermissionGranted(ctx)) {
			if (saveActivationFlagToExSdCard(ctx, activationFlag)) {
				R2Logger.i("ActivationFlag is saved in the built-in sdcard file");
			}
		}

	}

	/**
	 * 保存激活标识到App文件。标识保存前进行加密
	 */
	private static boolean saveActivationFlagToAppFile(Context ctx,
			String activationFlag) {
		if (R2Checker.isStringNotNullAndEmpty(activationFlag)) {
			R2Logger.i("save the activation flag in the app file");
			// The app file holds the encrypted text, never the plain flag;
			// getActivationFlagFromAppFile reverses this.
			return AppFileHelper.saveContent(ctx,
					R2Constants.getActivationFlagSaveName(),
					encryptActivationFlag(activationFlag));
		}
		return false;
	}

	/**
	 * 从App文件读取激活标识。标识读取后进行解密
	 */
	private static String getActivationFlagFromAppFile(Context ctx) {
		return decryptActivationFlag(AppFileHelper.getContent(ctx,
				R2Constants.getActivationFlagSaveName()));
	}

	/**
	 * 保存激活标识到SD卡。标识保存前进行加密，保存时确保应用是可以执行写SD卡的行为的。
	 */
	private static boolean saveActivationFlagToExSdCard(Context ctx,
			String activationFlag) {
		if (R2PermissionUtil.isAccessExternalStoragePermissionGranted(ctx)) {
			if (R2Checker.isStringNotNullAndEmpty(activationFlag)) {
				try {
					// Save with encryption
					R2Logger.i("save the activation flag in the built-in sdcard file");
					return FileHelper.saveStringToFile(ctx,
							encryptActivationFlag(activationFlag),
							R2Constants.getActivationFlagSavePath(ctx));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			R2Logger.e("no permission for accessing the external storage");
		}

		return false;
	}

	/**
	 * 从SD卡读取激活标识。标识读取后进行解密，确保应用是可以执行读SD卡的行为的
	 */
	private static String getActivationFlagFromExSdCard(Context ctx) {

		if (R2PermissionUtil.isAccessExternalStoragePermissionGranted(ctx)) {
			try {
				// Saved with encryption
				String activationFlag = FileHelper.getStringFromFile(ctx,
						R2Constants.getActivationFlagSavePath(ctx));
				// An empty or absent file is returned as read, without decryption.
				if (activationFlag != null && !"".equals(activationFlag)) {
					activationFlag = decryptActivationFlag(activationFlag);
				}
				return activationFlag;
			} catch (Exception e) {
				e.printStackTrace();
				// A read failure gives "" while missing permission gives null; getActivationFlag
				// turns both into "" in the end.
				return "";
			}
		} else {
			R2Logger.e("no permission for accessing the external storage");
		}

		return null;
	}

	/**
	 * 加密激活标识
	 */
	private static String encryptActivationFlag(String activationFlag) {
		if(activationFlag != null && !"".equals(activationFlag)){
			LocalDataProtection sec = new LocalDataProtection();
			return sec.encrypt_base64(activationFlag);
		}
		return null;
	}

	/**
	 * 解密激活标识
	 */
	private static String decryptActivationFlag(String encryptedActivationFlag) {
		if(encryptedActivationFlag != null && !"".equals(encryptedActivationFlag)){
			LocalDataProtection sec = new LocalDataProtection();
			return sec.decrypt_base64(encryptedActivationFlag);
		}
		return null;
	}

	/**
	 * 获取当前设备的激活标识
	 * 
	 * 查看设备的激活标识是否已经保存在APP的文件中，如果保存了返回找到的激活标识；如果没有保存，尝试在设备的SDCARD中查找，找到返回激活标识。
	 * 如果能找到的话返回激活标识，否则（即所有的地方都没有保存）返回空。
	 * 
	 * @return An empty string or the device activation flag
	 */
	private static String getActivationFlag(Context ctx) {
		String activationFlag = getActivationFlagFromAppFile(ctx);
		// The external copy is consulted only when the app file yields nothing, for example when
		// the private file is gone but the external one remains.
		if (R2Checker.isStringNullOrEmpty(activationFlag)) {
			activationFlag = getActivationFlagFromExSdCard(ctx);
		}
		return activationFlag == null ? "" : activationFlag;
	}

	/**
	 * 向SDK服务器报告激活标识，并保存在SD卡（如果还没有保存）。
	 */
	public static void sendActivationFlagToSdkServerIfHasNotYet(final Context ctx) {

		if (ctx != null) {

			new Thread() {

				@Override
				public void run() {
					String savedFlag = getActivationFlag(ctx);
					if (R2Checker.isStringNotNullAndEmpty(savedFlag)) {
						R2Logger.i("the activation flag was sent before");
						// A flag that is already known is copied back to external storage when
						// that copy is missing, and no request is made.
						if (R2Checker.isStringNullOrEmpty(getActivationFlagFromExSdCard(ctx))) {
							saveActivationFlagToExSdCard(ctx, savedFlag);
						}
						return;
					}
					// The same final value is sent in the request and, on success, saved, so the
					// stored flag and the reported flag match.
					final String activationFlag = DeviceUtil.generateActivationFlag(ctx);
					String response = NetworkImpl.request(new RequestData(ctx) {
						@Override
						public void setMyDataIntoJson() {
							putIntoJson(R2Constants.ACTIVATION_FLAG, activationFlag);
						}
					}, R2RequestURL.DEVICE_ACTIVATION.getUrl());
					try {
						// Any other code or a null response leaves nothing stored, so the next
						// call repeats the request; a body that is not JSON is only logged.
						if (response != null && R2Constants.RESPONSE_OK.equals(new JSONObject(response).optString("code"))) {
							saveActivationFlag(ctx, activationFlag);
						}
					} catch (JSONException e) {
						R2Logger.e("bad answer to the activation flag");
					}
				}

			}.start();

		}

	}

}
