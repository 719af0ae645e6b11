package com.evrania.sdk.google.iab.entity;

import com.evrania.sdk.config.R2Constants;

import org.json.JSONObject;

/**
 * The pay server's answer to a pay result: {"code":"0","message":...} when it accepts it.
 */
public class NotifyResult {
	private String code = "";
	private String message = "";

	/** An answer that is not JSON (no answer, a network failure) counts as not accepted. */
	public NotifyResult(String response) {
		try {
			JSONObject json = new JSONObject(response);
			code = json.optString("code");
			message = json.optString("message");
		} catch (Exception e) {
			message = "no valid answer: " + response;
		}
	}

	public boolean isSuccess() {
		return R2Constants.RESPONSE_OK.equals(code);
	}

	public String getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}
}
