package com.evrania.sdk.callbacks;

import com.evrania.sdk.entity.R2Error;
import com.evrania.sdk.entity.response.ResponseBindThirdPartyUidData;
import com.evrania.sdk.entity.response.ResponseLoginData;

/**
 * Outcome of R2SDK.connectFacebook: the Facebook uid was bound to the R2 uid, or, when it already
 * belonged to another account and the player chose to switch, the login with it succeeded.
 */
public interface R2ConnectFbCallback {
	void onBindSuccess(ResponseBindThirdPartyUidData result);

	void onLoginSuccess(ResponseLoginData result);

	void onError(R2Error error);

	void onCancel();
}
