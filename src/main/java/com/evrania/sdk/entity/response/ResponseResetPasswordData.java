package com.evrania.sdk.entity.response;

import org.json.JSONObject;

/**
 * The answer to a password reset: the address the reset mail went to.
 */
public class ResponseResetPasswordData extends ResponseData {

	private String mail = "";

	@Override
	protected void parseMyData(JSONObject data) {
		mail = data.optString("mail");
	}

	public String getMail() {
		return mail;
	}
}
