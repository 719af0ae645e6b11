package com.evrania.sdk.json;

import org.json.JSONObject;

/**
 * An entity that reads itself from JSON and writes itself as JSON.
 */
public interface IJsonParsable {

	void parseJson(JSONObject jsonObject);

	JSONObject buildJson();

	/**
	 * The key under which this entity sits in an enclosing object, or null.
	 */
	String getMyJsonName();
}
