package com.evrania.sdk.common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import java.security.MessageDigest;

public class KeystoreUtil {
	
	/**
	 * The Base64 SHA-1 hash of each certificate the app is signed with, comma separated; null when
	 * the package can't be read.
	 */
	public static String getKeyHashes(Context ctx) {
		try {
			PackageInfo info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(),
					PackageManager.GET_SIGNATURES);
			StringBuilder hashes = new StringBuilder();
			for (Signature signature : info.signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA-1");
				md.update(signature.toByteArray());
				hashes.append(hashes.length() > 0 ? "," : "").append(Base64.encodeToString(md.digest(), Base64.NO_WRAP));
			}
			return hashes.toString();
		} catch (Exception e) {
			R2Logger.e("getKeyHashes() failed: " + e);
			return null;
		}
	}

}
