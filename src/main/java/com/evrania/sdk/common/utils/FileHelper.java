/*
 * Reads and writes whole files at absolute paths on external storage, as raw bytes, UTF-8 text, or
 * text encrypted with LocalDataProtection. Every public method first checks the storage
 * permission, and the byte-level methods also require mounted storage. A missing permission, an
 * empty path or unmounted storage therefore ends as null or false rather than an exception. The
 * string methods convert to bytes and go through getBytesFromFile and saveBytesToFile, which own
 * the streams and close them through close.
 */
package com.evrania.sdk.common.utils;

import android.content.Context;
import android.os.Environment;

import com.evrania.sdk.sec.LocalDataProtection;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

public class FileHelper {

	public static String getStringFromFile(Context ctx, String filePath) {
		if (!R2PermissionUtil.isAccessExternalStoragePermissionGranted(ctx)) {
			return null;
		}

		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			if(R2Checker.isStringNullOrEmpty(filePath)){
				return null;
			}
			byte[] bFileData = getBytesFromFile(ctx,filePath);
			// An empty file gives null, not "".
			if (bFileData != null && bFileData.length > 0) {
				try {
					return new String(bFileData, "utf-8");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	/**
	 * Reads a file written by saveStringToFileWithEncryption: the raw file bytes are decrypted
	 * before UTF-8 decoding, with no Base64 step.
	 */
	public static String getStringFromFileWithDecription(Context ctx, String filePath) {
		if (!R2PermissionUtil.isAccessExternalStoragePermissionGranted(ctx)) {
			return null;
		}
		byte[] bFileData = getBytesFromFile(ctx,filePath);

		if (bFileData != null && bFileData.length > 0) {
			LocalDataProtection sec = new LocalDataProtection();
			byte[] bFileDataPlain = sec.decrypt(bFileData, 0, bFileData.length);

			if (bFileDataPlain != null && bFileDataPlain.length > 0) {
				try {
					return new String(bFileDataPlain, "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	/**
	 * The whole file, or null without permission, mounted storage or a readable file.
	 */
	public static byte[] getBytesFromFile(Context ctx, String filePath) {
		if (!R2PermissionUtil.isAccessExternalStoragePermissionGranted(ctx)
				|| R2Checker.isStringNullOrEmpty(filePath)
				|| !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return null;
		}
		File file = new File(filePath);
		if (!file.isFile()) {
			return null;
		}
		InputStream is = null;
		try {
			is = new FileInputStream(file);
			// The buffer is sized from the file length when the file is opened. The loop keeps
			// reading because one read may return fewer bytes than asked.
			byte[] bytes = new byte[(int) file.length()];
			int read = 0;
			while (read < bytes.length) {
				int n = is.read(bytes, read, bytes.length - read);
				if (n < 0) {
					break;
				}
				read += n;
			}
			return bytes;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			close(is);
		}
	}

	/**
	 * Writes the bytes, creating the folders of the path, and replaces an existing file.
	 */
	public static boolean saveBytesToFile(Context ctx, byte[] bytes,
			String filePath) {
		if (!R2PermissionUtil.isAccessExternalStoragePermissionGranted(ctx) || bytes == null
				|| R2Checker.isStringNullOrEmpty(filePath)
				|| !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return false;
		}
		OutputStream os = null;
		try {
			File file = new File(filePath);
			File dir = file.getParentFile();
			// A missing parent folder is created first; if that fails, nothing is written.
			if (dir != null && !dir.exists() && !dir.mkdirs()) {
				return false;
			}
			// FileOutputStream without append truncates an existing file, so the new bytes replace
			// the old content.
			os = new FileOutputStream(file);
			os.write(bytes);
			os.flush();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			close(os);
		}
	}

	/**
	 * Closing errors are only logged, so they cannot replace the result the caller has already
	 * chosen.
	 */
	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public static boolean saveStringToFile(Context ctx, String str,
			String filePath) {

		if (!R2PermissionUtil.isAccessExternalStoragePermissionGranted(ctx)) {
			return false;
		}

		if (R2Checker.isStringNullOrEmpty(str)) {
			return false;
		}
		if (R2Checker.isStringNullOrEmpty(filePath)) {
			return false;
		}

		try {
			boolean saved = false;
			byte[] bytes = str.getBytes("utf-8");
			saved = saveBytesToFile(ctx, bytes, filePath);
			if (saved) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	public static boolean saveStringToFileWithEncryption(Context ctx,
			String str, String filePath) {

		if (!R2PermissionUtil.isAccessExternalStoragePermissionGranted(ctx)) {
			return false;
		}

		if (R2Checker.isStringNullOrEmpty(str)) {
			return false;
		}
		if (R2Checker.isStringNullOrEmpty(filePath)) {
			return false;
		}

		boolean saved = false;
		try {
			byte[] bytes = str.getBytes("utf-8");
			LocalDataProtection sec = new LocalDataProtection();
			// The encrypted bytes are written as they are, not as Base64 text.
			bytes = sec.encrypt(bytes);

			if (bytes != null && bytes.length > 0) {
				saved = saveBytesToFile(ctx, bytes, filePath);
				if (saved) {
					return true;
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	public static boolean deleteFileIfExists(Context ctx, String filePath) {

		if(!R2PermissionUtil.isAccessExternalStoragePermissionGranted(ctx)){
			return false;
		}
		
		if(R2Checker.isStringNullOrEmpty(filePath)){
			return false;
		}
		
		try {
			if (Environment.MEDIA_MOUNTED.equals(Environment
					.getExternalStorageState())) {
				File file = new File(filePath);
				// true means the file existed when deletion was attempted; a path that does not
				// exist gives false.
				if (file.exists()) {
					file.delete();
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

}
