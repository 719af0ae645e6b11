/*
 * Answers whether WRITE_EXTERNAL_STORAGE is granted, and false for a null context.
 */
package com.evrania.sdk.common.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/**
 * Permission checks.
 */
public class R2PermissionUtil {

	public static boolean isAccessExternalStoragePermissionGranted(Context ctx) {
		// ContextCompat also handles API levels without runtime permissions, where an install-time
		// grant reads as granted.
		return ctx != null && ContextCompat.checkSelfPermission(ctx,
				Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
	}
}
