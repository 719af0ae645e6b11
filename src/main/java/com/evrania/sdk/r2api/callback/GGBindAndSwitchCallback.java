package com.evrania.sdk.r2api.callback;

import com.evrania.sdk.entity.response.ResponseLoginData;
import com.evrania.sdk.google.games.entity.R2GoogleGamesLoginResult;

/**
 * Outcome of GoogleGamesBindAndSwitchHelper: 1 bound, -600 cancelled, else the server's code
 * (the login data is set after a confirmed switch).
 */
public interface GGBindAndSwitchCallback {

	void onCompleted(int statusCode, String resultMessage, R2GoogleGamesLoginResult loginData,
			ResponseLoginData responseLoginData);
}
