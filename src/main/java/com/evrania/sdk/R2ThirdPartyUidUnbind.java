/*
 * Reuses the bind body type for unbinding: the constructor sets the R2 uid and the type and leaves
 * the third-party uid empty, so the request names the binding by type alone. The unbind endpoint,
 * the shared time limit and a parser into ResponseUnbindThirdPartyUidData complete the request.
 */
package com.evrania.sdk;

import android.content.Context;

import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.config.R2Constants;
import com.evrania.sdk.config.R2RequestURL;
import com.evrania.sdk.entity.request.RequestBindThirdPartyUidData;
import com.evrania.sdk.entity.response.ResponseData;
import com.evrania.sdk.entity.response.ResponseUnbindThirdPartyUidData;

/**
 * Removes the binding of the given type from an R2 uid.
 */
public class R2ThirdPartyUidUnbind extends R2ApiRequest<RequestBindThirdPartyUidData, ResponseUnbindThirdPartyUidData> {

	private final RequestBindThirdPartyUidData unbindData;

	public R2ThirdPartyUidUnbind(Context context, String r2Uid, String thirdPartyType,
			R2Callback<ResponseUnbindThirdPartyUidData> callback) {
		super(context, callback);
		// The third-party uid is an empty string, not null.
		unbindData = new RequestBindThirdPartyUidData(getContext(), r2Uid, "", thirdPartyType);
	}

	@Override
	public String requestUrl() {
		return R2RequestURL.UNBIND_THIRD_PARTY_UID.getUrl();
	}

	@Override
	public RequestBindThirdPartyUidData requestData() {
		return unbindData;
	}

	@Override
	public int requestTime() {
		return R2Constants.NETWORK.REQUEST_TIME;
	}

	@Override
	public ResponseUnbindThirdPartyUidData handleResponse(String response) {
		return ResponseData.parse(response, new ResponseUnbindThirdPartyUidData());
	}
}
