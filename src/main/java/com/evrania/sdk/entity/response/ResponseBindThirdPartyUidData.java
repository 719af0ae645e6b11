package com.evrania.sdk.entity.response;

import org.json.JSONObject;

/**
 * The answer to a bind of a third-party uid to an R2 uid.
 */
public class ResponseBindThirdPartyUidData extends ResponseData {

	private String r2Uid = "";
	private String inputTPUid = "";
	private String thirdPartyType = "";

	@Override
	protected void parseMyData(JSONObject data) {
		r2Uid = data.optString("muid");
		inputTPUid = data.optString("openid");
		thirdPartyType = data.optString("openType");
	}

	public String getR2Uid() {
		return r2Uid;
	}

	public String getInputTPUid() {
		return inputTPUid;
	}

	public String getThirdPartyType() {
		return thirdPartyType;
	}
}
