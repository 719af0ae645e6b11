package com.evrania.sdk;

import android.content.Context;

import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.config.R2Constants;
import com.evrania.sdk.config.R2RequestURL;
import com.evrania.sdk.entity.request.RequestBindThirdPartyUidData;
import com.evrania.sdk.entity.response.ResponseBindThirdPartyUidData;
import com.evrania.sdk.entity.response.ResponseData;

/**
 * Binds a third-party uid of a type to an R2 uid. The server refuses a uid bound elsewhere
 * (1009, 1010) or a type the R2 uid already has with another uid (1008).
 */
public class R2ThirdPartyUidBind extends R2ApiRequest<RequestBindThirdPartyUidData, ResponseBindThirdPartyUidData> {

	private final RequestBindThirdPartyUidData bindData;

	public R2ThirdPartyUidBind(Context context, String r2Uid, String thirdPartyUid, String thirdPartyType,
			R2Callback<ResponseBindThirdPartyUidData> callback) {
		super(context, callback);
		bindData = new RequestBindThirdPartyUidData(getContext(), r2Uid, thirdPartyUid, thirdPartyType);
	}

	@Override
	public String requestUrl() {
		return R2RequestURL.BIND_THIRD_PARTY_UID.getUrl();
	}

	@Override
	public RequestBindThirdPartyUidData requestData() {
		return bindData;
	}

	@Override
	public int requestTime() {
		return R2Constants.NETWORK.REQUEST_TIME;
	}

	@Override
	public ResponseBindThirdPartyUidData handleResponse(String response) {
		return ResponseData.parse(response, new ResponseBindThirdPartyUidData());
	}
}
