package com.evrania.sdk.entity.response;

import org.json.JSONObject;

/**
 * The answer to an unbind: the R2 uid and the third-party uid that was bound to it.
 */
public class ResponseUnbindThirdPartyUidData extends ResponseData {

	private String r2Uid = "";
	private String thirdPartyUid = "";
	private String thirdPartyType = "";

	@Override
	protected void parseMyData(JSONObject data) {
		r2Uid = data.optString("muid");
		thirdPartyUid = data.optString("openid");
		thirdPartyType = data.optString("openType");
	}

	public String getR2Uid() {
		return r2Uid;
	}

	public String getThirdPartyUid() {
		return thirdPartyUid;
	}

	public String getThirdPartyType() {
		return thirdPartyType;
	}
}
