package com.evrania.sdk.entity.response;

import org.json.JSONObject;

/**
 * A login or register answer: the R2 uid, the token for the next quick login and the account or
 * third-party uid that logged in.
 */
public class ResponseLoginData extends ResponseData {

	private String r2Uid = "";
	private String token = "";
	private String account = "";
	private String thirdPartyUid = "";
	private String thirdPartyType = "";

	@Override
	protected void parseMyData(JSONObject data) {
		r2Uid = data.optString("muid");
		token = data.optString("token");
		account = data.optString("mail");
		thirdPartyUid = data.optString("openid");
		thirdPartyType = data.optString("openType");
	}

	public String getR2Uid() {
		return r2Uid;
	}

	public String getToken() {
		return token;
	}

	public String getAccount() {
		return account;
	}

	public String getThirdPartyUid() {
		return thirdPartyUid;
	}

	public String getThirdPartyType() {
		return thirdPartyType;
	}
}
