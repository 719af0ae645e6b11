package com.evrania.sdk.callbacks;

/**
 * Outcome of R2SDK.bindR2AccountWithLoginUI: the uid is now bound to an R2 account, or the player
 * left the login screen without binding.
 */
public interface R2BindAccountCallback {

	void onSuccess();

	void onCancel();
}
