package com.evrania.sdk.google.games.callbacks;

import com.evrania.sdk.google.games.entity.R2GoogleGamesLoginResult;

/**
 * Outcome of R2GoogleGamesApi.getGoogleGamesUid; errors and cancels are both onFailure().
 */
public interface R2GoogleGamesUidCallback {

	void onSuccess(R2GoogleGamesLoginResult result);

	void onFailure();
}
