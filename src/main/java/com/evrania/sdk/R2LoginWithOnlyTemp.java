package com.evrania.sdk;

import android.app.Activity;

import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.common.utils.R2NewTempLoginUtil;
import com.evrania.sdk.entity.response.ResponseLoginData;

/**
 * Login without a third party: the saved token, else the old temp account, else the device's
 * temp id (type "5"), which is created on the first login.
 */
public class R2LoginWithOnlyTemp extends R2LoginWithThirdPartyUidBindedHelper {

	public R2LoginWithOnlyTemp(Activity act, R2Callback<ResponseLoginData> callback) {
		super(act, "5", callback);
	}

	@Override
	public void doThirdPartyLogin() {
		onThirdPartyLoginFinished(R2NewTempLoginUtil.getTempLoginId(mainActivity.getApplicationContext()));
	}
}
