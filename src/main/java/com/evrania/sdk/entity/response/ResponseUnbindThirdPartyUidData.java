package com.evrania.sdk.entity.response;

import org.json.JSONObject;

/**
 * The answer to an unbind: the third-party uid that was bound to the R2 uid.
 */
public class ResponseUnbindThirdPartyUidData extends ResponseData {

	private String thirdPartyUid = "";

	@Override
	protected void parseMyData(JSONObject data) {
		thirdPartyUid = data.optString("openid");
	}

	public String getThirdPartyUid() {
		return thirdPartyUid;
	}
}
