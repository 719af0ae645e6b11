/*
 * Reports the storage permission request as either granted, with the permissions, or denied.
 */
package com.evrania.sdk.callbacks;

/**
 * Outcome of R2SDK.requestExternalStoragePermission.
 */
public interface R2RequestPermissionCallback {

	void onGranted(String[] permissions);

	void onDenied();
}
