/*
 * Joins the set of third-party uids into one comma-separated string at construction. Each call to
 * requestData builds a new body with that string under "openids" and the type under "openType".
 * The query endpoint, the shared time limit and a parser into ResponseQueryR2UidsByTPUidsData
 * complete the request.
 */
package com.evrania.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.config.R2Constants;
import com.evrania.sdk.config.R2RequestURL;
import com.evrania.sdk.entity.request.RequestData;
import com.evrania.sdk.entity.response.ResponseData;
import com.evrania.sdk.entity.response.ResponseQueryR2UidsByTPUidsData;

import java.util.HashSet;

/**
 * Queries the R2 uids of many third-party uids of one type; they go out comma-separated.
 */
public class R2UidsBatchQuery extends R2ApiRequest<RequestData, ResponseQueryR2UidsByTPUidsData> {

	private final String thirdPartyUids;
	private final String thirdPartyType;

	public R2UidsBatchQuery(Context context, HashSet<String> thirdPartyUids, String thirdPartyType,
			R2Callback<ResponseQueryR2UidsByTPUidsData> callback) {
		super(context, callback);
		// A HashSet holds no duplicates and keeps no fixed order, so the joined order can vary.
		// Example: {"a","b"} becomes "a,b" or "b,a", and an empty set becomes "".
		this.thirdPartyUids = TextUtils.join(",", thirdPartyUids);
		this.thirdPartyType = thirdPartyType;
	}

	@Override
	public String requestUrl() {
		return R2RequestURL.QUERY_R2UIDS_BY_TPUIDS.getUrl();
	}

	@Override
	public RequestData requestData() {
		return new RequestData(getContext()) {
			@Override
			public void setMyDataIntoJson() {
				putIntoJson("openids", thirdPartyUids);
				putIntoJson("openType", thirdPartyType);
			}
		};
	}

	@Override
	public int requestTime() {
		return R2Constants.NETWORK.REQUEST_TIME;
	}

	@Override
	public ResponseQueryR2UidsByTPUidsData handleResponse(String response) {
		return ResponseData.parse(response, new ResponseQueryR2UidsByTPUidsData());
	}
}
