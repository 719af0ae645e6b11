package com.evrania.sdk.entity.response;

import org.json.JSONObject;

/**
 * The answer to a bind of a third-party uid to an R2 uid.
 */
public class ResponseBindThirdPartyUidData extends ResponseData {

	private String inputTPUid = "";

	@Override
	protected void parseMyData(JSONObject data) {
		inputTPUid = data.optString("openid");
	}

	public String getInputTPUid() {
		return inputTPUid;
	}
}
