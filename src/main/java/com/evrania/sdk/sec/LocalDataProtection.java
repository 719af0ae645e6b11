/*
 * Encrypts and decrypts byte arrays and Base64 strings with one AES key. encrypt writes a fresh
 * random IV followed by the cipher text, and decrypt reads the IV back from the start of the given
 * range, so both sides depend on that layout. The Base64 pair wraps the byte methods with UTF-8
 * and no line breaks, and the public methods answer null rather than throwing.
 */
package com.evrania.sdk.sec;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Protects the SDK's local files (tokens, temp ids, the last account, the activation flag):
 * AES-128/CBC with a random IV stored before the cipher text. Failures give null.
 */
public class LocalDataProtection {

	private static final Charset UTF8 = Charset.forName("UTF-8");
	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
	private static final int IV_LENGTH = 16;

	private static SecretKeySpec key() throws Exception {
		// The MD5 digest is 16 bytes, which makes this an AES-128 key.
		byte[] digest = MessageDigest.getInstance("MD5").digest("com.evrania.sdk.local".getBytes(UTF8));
		return new SecretKeySpec(digest, "AES");
	}

	public byte[] encrypt(byte[] plain) {
		if (plain == null) {
			return null;
		}
		try {
			byte[] iv = new byte[IV_LENGTH];
			new SecureRandom().nextBytes(iv);
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, key(), new IvParameterSpec(iv));
			byte[] body = cipher.doFinal(plain);
			// copyOf places the IV first and zero-fills the rest, which arraycopy then overwrites
			// with the body; 5 plain bytes pad to 16, giving 32 bytes, or 44 Base64 characters.
			byte[] out = Arrays.copyOf(iv, IV_LENGTH + body.length);
			System.arraycopy(body, 0, out, IV_LENGTH, body.length);
			return out;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public byte[] decrypt(byte[] data, int offset, int length) {
		// Data no longer than the IV holds no cipher block, so it is refused before any cipher
		// work.
		if (data == null || length <= IV_LENGTH) {
			return null;
		}
		try {
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.DECRYPT_MODE, key(), new IvParameterSpec(data, offset, IV_LENGTH));
			return cipher.doFinal(data, offset + IV_LENGTH, length - IV_LENGTH);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public String encrypt_base64(String plain) {
		byte[] out = plain == null ? null : encrypt(plain.getBytes(UTF8));
		return out == null ? null : Base64.encodeToString(out, Base64.NO_WRAP);
	}

	public String decrypt_base64(String encrypted) {
		if (encrypted == null) {
			return null;
		}
		try {
			byte[] data = Base64.decode(encrypted, Base64.NO_WRAP);
			byte[] plain = decrypt(data, 0, data.length);
			return plain == null ? null : new String(plain, UTF8);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}
}
