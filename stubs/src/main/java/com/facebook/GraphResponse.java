/*
 * Stand-in for Facebook's SDK (see standin/FacebookStandIn): the JSON answer of a Graph call.
 */
package com.facebook;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphResponse {
	private final String rawResponse;

	public GraphResponse(String rawResponse) {
		this.rawResponse = rawResponse;
	}

	public String getRawResponse() {
		return rawResponse;
	}

	/** The answer, or null when the call failed. */
	public JSONObject getJSONObject() {
		return getError() == null ? parse() : null;
	}

	/** Why the call failed, or null. */
	public FacebookException getError() {
		JSONObject json = parse();
		if (json == null) {
			return new FacebookException("Unreadable Graph response");
		}
		JSONObject error = json.optJSONObject("error");
		return error == null ? null : new FacebookException(error.optString("message"));
	}

	private JSONObject parse() {
		try {
			return new JSONObject(rawResponse);
		} catch (JSONException | NullPointerException e) {
			return null;
		}
	}
}
