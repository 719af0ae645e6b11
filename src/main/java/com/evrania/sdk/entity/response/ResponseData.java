package com.evrania.sdk.entity.response;

import com.evrania.sdk.common.utils.R2Checker;
import com.evrania.sdk.config.R2Constants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A server answer: {"code":"0","desc":"...","data":{...}}. Code "0" (R2Constants.RESPONSE_OK)
 * is success; each subclass reads its own part of "data".
 */
public abstract class ResponseData {

	private static final String _CODE_ = "code";
	private static final String _DESC_ = "desc";
	private static final String _DATA_ = "data";
	private String code = "";
	private String desc = "";

	/**
	 * Fills data from the response text. Null for an empty or malformed text.
	 */
	public static <T extends ResponseData> T parse(String response, T data) {
		if (R2Checker.isStringNullOrEmpty(response)) {
			return null;
		}
		try {
			JSONObject json = new JSONObject(response);
			ResponseData base = data;
			base.code = json.optString(_CODE_);
			base.desc = json.optString(_DESC_);
			JSONObject myData = json.optJSONObject(_DATA_);
			if (myData != null) {
				data.parseMyData(myData);
			}
			return data;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	protected abstract void parseMyData(JSONObject data) throws JSONException;

	public boolean isSuccess() {
		return R2Constants.RESPONSE_OK.equals(code);
	}

	public String getCode() {
		return code;
	}

	public String getDesc() {
		return desc;
	}
}
