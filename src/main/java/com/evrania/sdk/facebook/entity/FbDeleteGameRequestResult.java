package com.evrania.sdk.facebook.entity;

import org.json.JSONObject;

/**
 * The Graph API's answer to deleting a game request.
 */
public class FbDeleteGameRequestResult {
	private boolean success;
	private String originalJson;

	/** Reads the answer; returns whether the request was deleted. */
	public boolean parseJson(String json) {
		originalJson = json;
		try {
			success = new JSONObject(json).optBoolean("success");
		} catch (Exception e) {
			success = false;
		}
		return success;
	}

	public boolean isSuccess() {
		return success;
	}

	public String getOriginalJson() {
		return originalJson;
	}
}
