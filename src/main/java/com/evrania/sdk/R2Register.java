/*
 * Reuses the login body for registration: the constructor fills it as an R2 account login with the
 * mail and password. The register endpoint, the shared time limit and a login-reply parser then go
 * to R2ApiRequest. Unlike R2Login, a successful reply here does not save the account as the last
 * login.
 */
package com.evrania.sdk;

import android.content.Context;

import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.config.R2Constants;
import com.evrania.sdk.config.R2RequestURL;
import com.evrania.sdk.entity.request.RequestLoginData;
import com.evrania.sdk.entity.response.ResponseData;
import com.evrania.sdk.entity.response.ResponseLoginData;

/**
 * Registers a new R2 account (mail and password); the answer is that of a login.
 */
public class R2Register extends R2ApiRequest<RequestLoginData, ResponseLoginData> {

	private final RequestLoginData registerData;

	public R2Register(Context context, String account, String pwd, R2Callback<ResponseLoginData> callback) {
		super(context, callback);
		registerData = new RequestLoginData(getContext());
		// This must happen in the constructor, because requestData returns the body as is and
		// there is no later init step.
		registerData.initR2AccountLoginData(account, pwd);
	}

	@Override
	public String requestUrl() {
		return R2RequestURL.REGISTER.getUrl();
	}

	@Override
	public RequestLoginData requestData() {
		return registerData;
	}

	@Override
	public int requestTime() {
		return R2Constants.NETWORK.REQUEST_TIME;
	}

	@Override
	public ResponseLoginData handleResponse(String response) {
		return ResponseData.parse(response, new ResponseLoginData());
	}
}
