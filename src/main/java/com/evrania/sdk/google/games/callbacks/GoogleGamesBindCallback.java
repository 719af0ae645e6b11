/*
 * Implemented by the caller of a Google Play Games bind.
 */
package com.evrania.sdk.google.games.callbacks;

import com.evrania.sdk.entity.response.ResponseBindThirdPartyUidData;
import com.evrania.sdk.google.games.entity.R2GoogleGamesBindError;
import com.evrania.sdk.google.games.entity.R2GoogleGamesLoginResult;

/**
 * Outcome of R2GoogleGamesApi.bindGoogleGames.
 */
public interface GoogleGamesBindCallback {

	/**
	 * Success carries the connected player and the server's bind answer.
	 */
	void onSuccess(R2GoogleGamesLoginResult loginResult, ResponseBindThirdPartyUidData bindData);

	/**
	 * The error holds the server's code or a local one.
	 */
	void onError(R2GoogleGamesBindError error);

	void onCancel();
}
