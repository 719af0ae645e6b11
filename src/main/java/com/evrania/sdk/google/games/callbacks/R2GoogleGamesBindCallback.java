package com.evrania.sdk.google.games.callbacks;

import com.evrania.sdk.entity.R2Error;
import com.evrania.sdk.entity.response.ResponseBindThirdPartyUidData;
import com.evrania.sdk.google.games.entity.R2GoogleGamesLoginResult;

/**
 * Outcome of R2GoogleGamesApi.doGoogleGamesBindR2Uid: a login cancel is the error "-2001", a bind
 * cancel "-2002".
 */
public interface R2GoogleGamesBindCallback {

	void onSuccess(R2GoogleGamesLoginResult loginResult, ResponseBindThirdPartyUidData bindData);

	void onError(R2Error error);
}
