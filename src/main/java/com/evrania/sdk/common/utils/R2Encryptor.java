/*
 * encryptMD5 forwards to MessageDigestHelper, so it gives 32 lower-case hex digits, or null for
 * null.
 */
package com.evrania.sdk.common.utils;

/**
 * Request signing digests.
 */
public class R2Encryptor {

	public static String encryptMD5(String str) {
		return MessageDigestHelper.MD5_DIGEST_HEX(str);
	}
}
