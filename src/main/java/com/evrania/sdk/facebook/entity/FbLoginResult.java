package com.evrania.sdk.facebook.entity;

import org.json.JSONObject;

/**
 * The logged-in Facebook user: id and name as the Graph API gives them, and the access token.
 */
public class FbLoginResult {
	private String FB_UID;
	private String FB_NAME;
	private String FB_TOKEN;

	public FbLoginResult(JSONObject me, String token) {
		FB_UID = me.optString("id");
		FB_NAME = me.optString("name");
		FB_TOKEN = token;
	}

	public String getFB_UID() {
		return FB_UID;
	}

	public String getFB_NAME() {
		return FB_NAME;
	}

	public String getFB_TOKEN() {
		return FB_TOKEN;
	}

	@Override
	public String toString() {
		return "FbLoginResult[uid=" + FB_UID + ", name=" + FB_NAME + "]";
	}
}
