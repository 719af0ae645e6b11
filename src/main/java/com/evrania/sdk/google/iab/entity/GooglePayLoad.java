package com.evrania.sdk.google.iab.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The developer payload a Play purchase carries: the user id and the pay server's cno.
 */
public class GooglePayLoad {
	private static final String USER_ID = "userid";
	private static final String CNO = "cno";

	private final String userId;
	private final String cno;

	private GooglePayLoad(String userId, String cno) {
		this.userId = userId;
		this.cno = cno;
	}

	public static String toJSONStr(String userId, String cno) {
		JSONObject json = new JSONObject();
		try {
			json.put(USER_ID, userId == null ? "" : userId);
			json.put(CNO, cno == null ? "" : cno);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/** A payload that is not this JSON gives empty ids. */
	public static GooglePayLoad fromJSONStr(String payload) {
		JSONObject json;
		try {
			json = new JSONObject(payload);
		} catch (Exception e) {
			json = new JSONObject();
		}
		return new GooglePayLoad(json.optString(USER_ID), json.optString(CNO));
	}

	public String getUserId() {
		return userId;
	}

	public String getCno() {
		return cno;
	}
}
