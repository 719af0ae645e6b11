/*
 * Sends one of two lookups to the same endpoint, and the constructor chooses which: by R2 uid, or
 * by third-party uid and type. The side that is not asked about goes out as empty strings. The
 * fixed body, the shared time limit and a parser into ResponseQueryIdsRelationshipData go to
 * R2ApiRequest.
 */
package com.evrania.sdk;

import android.content.Context;

import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.config.R2Constants;
import com.evrania.sdk.config.R2RequestURL;
import com.evrania.sdk.entity.request.RequestQueryIdsRelationshipData;
import com.evrania.sdk.entity.response.ResponseData;
import com.evrania.sdk.entity.response.ResponseQueryIdsRelationshipData;

/**
 * Queries the third-party uids bound to an R2 uid, or the R2 uid a third-party uid is bound to.
 */
public class R2IdsRelationshipQuery extends R2ApiRequest<RequestQueryIdsRelationshipData, ResponseQueryIdsRelationshipData> {

	private final RequestQueryIdsRelationshipData queryData;

	public R2IdsRelationshipQuery(Context context, String r2Uid, R2Callback<ResponseQueryIdsRelationshipData> callback) {
		super(context, callback);
		// Only the R2 uid is set here; the third-party uid and type go as empty strings, not null.
		queryData = new RequestQueryIdsRelationshipData(getContext(), r2Uid, "", "");
	}

	public R2IdsRelationshipQuery(Context context, String thirdPartyUid, String thirdPartyType,
			R2Callback<ResponseQueryIdsRelationshipData> callback) {
		super(context, callback);
		// This is the mirror case: the R2 uid is an empty string and only the third-party pair is
		// set.
		queryData = new RequestQueryIdsRelationshipData(getContext(), "", thirdPartyUid, thirdPartyType);
	}

	@Override
	public String requestUrl() {
		return R2RequestURL.QUERY_IDS_RELATIONSHIP.getUrl();
	}

	@Override
	public RequestQueryIdsRelationshipData requestData() {
		return queryData;
	}

	@Override
	public int requestTime() {
		return R2Constants.NETWORK.REQUEST_TIME;
	}

	@Override
	public ResponseQueryIdsRelationshipData handleResponse(String response) {
		return ResponseData.parse(response, new ResponseQueryIdsRelationshipData());
	}
}
