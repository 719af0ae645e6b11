package com.evrania.sdk.google.games.callbacks;

import com.evrania.sdk.google.games.entity.R2GoogleGamesLoginError;
import com.evrania.sdk.google.games.entity.R2GoogleGamesLoginResult;

/**
 * Outcome of a Google Play Games login (R2GoogleGamesLoginAct).
 */
public interface R2GoogleGamesLoginCallback {

	void onSuccess(R2GoogleGamesLoginResult result);

	void onError(R2GoogleGamesLoginError error);

	void onCancel();
}
