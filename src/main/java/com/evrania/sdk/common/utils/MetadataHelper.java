/*
 * Reads values from the application's manifest meta-data by key. Every getter goes through
 * getMetadataAsStringByName, which returns null when the key is absent or the package info cannot
 * be read.
 */
package com.evrania.sdk.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.evrania.sdk.config.R2Constants;

/*
* Manifest metadata 
*
*/

public class MetadataHelper {

	public static String getChannelId(Context ctx) {
		String channelId = getMetadataAsStringByName(ctx, R2Constants.GAME_META_DATA.R2_CHANNEL_ID);
		// Without a channel entry, including an empty one, the channel is reported as "Google
		// Play".
		if (TextUtils.isEmpty(channelId)) {
			channelId = "Google Play";
		}

		return channelId;
	}

	public static String getGameId(Context ctx) {
		return getMetadataAsStringByName(ctx, R2Constants.GAME_META_DATA.R2_GAME_ID);
	}

	/**
	 * 获取Google Play应用内结算的公开密钥
	 */
	public static String getGoogleIabPublicKey(Context ctx) {
		// The key is a literal here, while the other getters take theirs from R2Constants.
		return getMetadataAsStringByName(ctx, "GOOGLE_IAB_PUBLIC_KEY");
	}

	public static String getOpPlatform(Context ctx) {
		return getMetadataAsStringByName(ctx, R2Constants.GAME_META_DATA.R2_OP_PLATFORM);
	}

	public static String getUserTermsUrl(Context ctx) {
		return getMetadataAsStringByName(ctx, R2Constants.GAME_META_DATA.R2_USER_TERMS_URL);
	}

	/**
	 * The application's meta-data value of that name as text, null when absent.
	 */
	public static String getMetadataAsStringByName(Context ctx,
			String metaName) {
		try {
			ApplicationInfo info = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(),
					PackageManager.GET_META_DATA);
			Object value = info.metaData == null ? null : info.metaData.get(metaName);
			// Values that are not text are converted to text, so an integer entry 123 comes back
			// as "123".
			return value == null ? null : String.valueOf(value);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

}
