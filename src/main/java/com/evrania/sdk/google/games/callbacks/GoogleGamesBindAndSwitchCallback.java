package com.evrania.sdk.google.games.callbacks;

import com.evrania.sdk.entity.response.ResponseBindThirdPartyUidData;
import com.evrania.sdk.entity.response.ResponseLoginData;
import com.evrania.sdk.google.games.entity.R2GoogleGamesBindError;
import com.evrania.sdk.google.games.entity.R2GoogleGamesLoginResult;

/**
 * Outcome of R2GoogleGamesApi.bindAndSwitchGoogleGames: the current account was bound, or the
 * player confirmed the switch dialog and was logged in to the account of the Google uid.
 */
public interface GoogleGamesBindAndSwitchCallback {

	void onBindCurrentAccountSuccess(R2GoogleGamesLoginResult loginResult, ResponseBindThirdPartyUidData bindData);

	void onSwitchAccountSuccess(R2GoogleGamesLoginResult loginResult, ResponseLoginData loginData);

	void onError(R2GoogleGamesBindError error);
}
