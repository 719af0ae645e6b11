package com.evrania.sdk.google.login.callbacks;

import com.evrania.sdk.google.login.entity.GoogleLoginError;
import com.evrania.sdk.google.login.entity.GoogleLoginResult;

/**
 * Outcome of R2GoogleApi.doGoogleLogin; exactly one method is called, on the main thread.
 */
public interface GoogleLoginCallback {

	void onSuccess(GoogleLoginResult result);

	void onError(GoogleLoginError error);

	void onCancel();
}
