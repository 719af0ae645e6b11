/*
 * Keeps only the mail address and builds the body on demand: requestData returns a new anonymous
 * RequestData whose setMyDataIntoJson puts the address under "mail". The reset endpoint, the
 * shared time limit and a parser into ResponseResetPasswordData complete the request.
 */
package com.evrania.sdk;

import android.content.Context;

import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.config.R2Constants;
import com.evrania.sdk.config.R2RequestURL;
import com.evrania.sdk.entity.request.RequestData;
import com.evrania.sdk.entity.response.ResponseData;
import com.evrania.sdk.entity.response.ResponseResetPasswordData;

/**
 * Asks the server to mail a password reset to the address of an R2 account.
 */
public class R2PasswordReset extends R2ApiRequest<RequestData, ResponseResetPasswordData> {

	private final String email;

	public R2PasswordReset(Context context, String email, R2Callback<ResponseResetPasswordData> callback) {
		super(context, callback);
		this.email = email;
	}

	@Override
	public String requestUrl() {
		return R2RequestURL.RESET_PASSWORD.getUrl();
	}

	@Override
	public RequestData requestData() {
		// A fresh body is made on every call; it captures the final email field, so each body
		// carries the same address.
		return new RequestData(getContext()) {
			@Override
			public void setMyDataIntoJson() {
				putIntoJson("mail", email);
			}
		};
	}

	@Override
	public int requestTime() {
		return R2Constants.NETWORK.REQUEST_TIME;
	}

	@Override
	public ResponseResetPasswordData handleResponse(String response) {
		return ResponseData.parse(response, new ResponseResetPasswordData());
	}
}
