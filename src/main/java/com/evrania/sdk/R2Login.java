/*
 * Builds one login body at construction, and one of five init methods then fills it for a kind of
 * login before the request is sent. The order is constructor, one init call, setRequestUrl if
 * needed, then the send. handleResponse parses the reply and may store the mail and password held
 * in the body as the last login account.
 */
package com.evrania.sdk;

import android.content.Context;

import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.config.LoginType;
import com.evrania.sdk.config.R2Constants;
import com.evrania.sdk.config.R2RequestURL;
import com.evrania.sdk.entity.R2Account;
import com.evrania.sdk.entity.request.RequestLoginData;
import com.evrania.sdk.entity.response.ResponseData;
import com.evrania.sdk.entity.response.ResponseLoginData;

/**
 * One login request of any kind: an init method picks the kind, setRequestUrl the endpoint. A
 * successful R2 account login is saved (encrypted) as the last login account.
 */
public class R2Login extends R2ApiRequest<RequestLoginData, ResponseLoginData> {

	private final RequestLoginData loginData;
	/**
	 * Starts as the LOGIN endpoint; setRequestUrl replaces it, and it must be called before the
	 * send to take effect.
	 */
	private String url = R2RequestURL.LOGIN.getUrl();

	public R2Login(Context context, R2Callback<ResponseLoginData> callback) {
		super(context, callback);
		loginData = new RequestLoginData(getContext());
	}

	public void initR2AccountLoginData(String mail, String pwd) {
		loginData.initR2AccountLoginData(mail, pwd);
	}

	public void initThirdPartyUidLoginData(String thirdPartyUserId, String thirdPartyType) {
		loginData.initThirdPartyUidLoginData(thirdPartyUserId, thirdPartyType);
	}

	public void initTokenLoginData(String token, String thirdPartyUserId, String thirdPartyType) {
		loginData.initTokenLoginData(token, thirdPartyUserId, thirdPartyType);
	}

	public void initOldTempLoginData(String oldAccount, String thirdPartyUserId, String thirdPartyType) {
		loginData.initOldTempLoginData(oldAccount, thirdPartyUserId, thirdPartyType);
	}

	public void initNewTempLoginData() {
		loginData.initNewTempLoginData();
	}

	public void setRequestUrl(String url) {
		this.url = url;
	}

	@Override
	public String requestUrl() {
		return url;
	}

	@Override
	public RequestLoginData requestData() {
		return loginData;
	}

	@Override
	public int requestTime() {
		return R2Constants.NETWORK.REQUEST_TIME;
	}

	@Override
	public ResponseLoginData handleResponse(String response) {
		ResponseLoginData result = ResponseData.parse(response, new ResponseLoginData());
		// The type is read from loginData, so only a successful mail-and-password login of type R2
		// saves the account. A null parse result or a failed reply saves nothing, and that null or
		// failed result is still returned.
		if (result != null && result.isSuccess() && LoginType.R2.val().equals(loginData.getLoginType())) {
			new R2Account(loginData.getMail(), loginData.getPwd()).saveAsLastLoginAccount(getContext());
		}
		return result;
	}
}
