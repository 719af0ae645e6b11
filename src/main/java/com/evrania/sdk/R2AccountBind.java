/*
 * Builds the bind request once, from the R2 uid, account and password, and hands it to
 * R2ApiRequest through four overrides: the bind endpoint, that fixed body, the shared network time
 * limit, and a parser that fills a fresh ResponseBindR2AccountData from the raw reply.
 */
package com.evrania.sdk;

import android.content.Context;

import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.config.R2Constants;
import com.evrania.sdk.config.R2RequestURL;
import com.evrania.sdk.entity.request.RequestBindR2AccountData;
import com.evrania.sdk.entity.response.ResponseBindR2AccountData;
import com.evrania.sdk.entity.response.ResponseData;

/**
 * Binds an existing R2 account, checked by its password, to an R2 uid.
 */
public class R2AccountBind extends R2ApiRequest<RequestBindR2AccountData, ResponseBindR2AccountData> {

	private final RequestBindR2AccountData bindData;

	public R2AccountBind(Context context, String r2Uid, String account, String pwd,
			R2Callback<ResponseBindR2AccountData> callback) {
		super(context, callback);
		// The body is built once and kept in a final field, so every send of this object carries
		// the same uid, account and password.
		bindData = new RequestBindR2AccountData(getContext(), r2Uid, account, pwd);
	}

	@Override
	public String requestUrl() {
		return R2RequestURL.BIND_R2_ACCOUNT.getUrl();
	}

	@Override
	public RequestBindR2AccountData requestData() {
		return bindData;
	}

	@Override
	public int requestTime() {
		return R2Constants.NETWORK.REQUEST_TIME;
	}

	@Override
	public ResponseBindR2AccountData handleResponse(String response) {
		// A new response object is made on each call, so nothing parsed earlier carries into this
		// result.
		return ResponseData.parse(response, new ResponseBindR2AccountData());
	}
}
