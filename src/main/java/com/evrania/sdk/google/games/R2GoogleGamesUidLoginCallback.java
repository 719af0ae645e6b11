/*
 * Adapts a Google Play Games login callback to R2GoogleGamesUidCallback for getGoogleGamesUid,
 * passing the login result on success and collapsing both error and cancel into one onFailure that
 * carries no details.
 */
package com.evrania.sdk.google.games;

import com.evrania.sdk.google.games.callbacks.R2GoogleGamesLoginCallback;
import com.evrania.sdk.google.games.callbacks.R2GoogleGamesUidCallback;
import com.evrania.sdk.google.games.entity.R2GoogleGamesLoginError;
import com.evrania.sdk.google.games.entity.R2GoogleGamesLoginResult;

final class R2GoogleGamesUidLoginCallback implements R2GoogleGamesLoginCallback  {

	final R2GoogleGamesUidCallback uidCallback;
	
	R2GoogleGamesUidLoginCallback(R2GoogleGamesUidCallback callback) {
		uidCallback = callback;
	}

	@Override
	public void onSuccess(R2GoogleGamesLoginResult rst) {
		uidCallback.onSuccess(rst);
	}

	@Override
	public void onError(R2GoogleGamesLoginError error) {
		uidCallback.onFailure();
	}

	@Override
	public void onCancel() {
		uidCallback.onFailure();
		
	}

}
