package com.evrania.sdk.entity.response;

import org.json.JSONObject;

/**
 * The answer to a bind of an R2 account (mail and password) to an R2 uid.
 */
public class ResponseBindNewRegisteredAccountData extends ResponseData {

	private String r2Uid = "";

	@Override
	protected void parseMyData(JSONObject data) {
		r2Uid = data.optString("muid");
	}

	public String getR2Uid() {
		return r2Uid;
	}
}
