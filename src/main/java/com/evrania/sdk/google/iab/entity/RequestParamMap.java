package com.evrania.sdk.google.iab.entity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

/**
 * Request parameters ordered by key; a null value is kept as "". getRequestStr gives them as a
 * UTF-8 form string, which is also what a request's sign is made from.
 */
public class RequestParamMap extends TreeMap<String, String> {

	@Override
	public String put(String key, String value) {
		return super.put(key, value == null ? "" : value);
	}

	public String getRequestStr() {
		StringBuilder builder = new StringBuilder();
		try {
			for (Map.Entry<String, String> entry : entrySet()) {
				if (builder.length() > 0) {
					builder.append('&');
				}
				builder.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return builder.toString();
	}
}
