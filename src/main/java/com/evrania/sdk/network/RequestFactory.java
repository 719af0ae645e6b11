package com.evrania.sdk.network;

import com.evrania.sdk.common.utils.R2Checker;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;

public class RequestFactory {
	/** The setting that points every request at one server: its scheme, host and port. */
	public static final String SERVER_URL_PROPERTY = "r2sdk.server.url";

	/**
	 * With the setting given, the url keeps its path and query and goes to that server instead.
	 */
	public static String toServerUrl(String url) {
		String server = System.getProperty(SERVER_URL_PROPERTY);
		if (R2Checker.isStringNullOrEmpty(server)) {
			return url;
		}
		URI uri = URI.create(url);
		String query = uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery();
		return server + uri.getRawPath() + query;
	}

	/**
	 * A null or empty url gives null. The parameters are sent as a UTF-8 form body.
	 */
	public static HttpPost getHttpPost(String url,
			ArrayList<NameValuePair> httpParams) {

		if (R2Checker.isStringNullOrEmpty(url)) {
			return null;
		}

		HttpPost httpPost = new HttpPost(toServerUrl(url));
		
		// A null or empty list still produces a POST, just one with no body.
		if (httpParams != null && httpParams.size() > 0) {
			try {
				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(
						httpParams, "UTF-8");
				
				httpPost.setEntity(entity);
			} catch (UnsupportedEncodingException e) {
				// If encoding fails, the POST is still returned, without its parameters.
				e.printStackTrace();
			}
		}

		return httpPost;

	}

	/**
	 * A null or empty url gives null. The parameters are appended as a UTF-8 query.
	 */
	public static HttpGet getHttpGet(String url,ArrayList<NameValuePair> httpParams) {
		if (R2Checker.isStringNullOrEmpty(url)) {
			return null;
		}
		String target = toServerUrl(url);
		if (httpParams != null && httpParams.size() > 0) {
			target += (target.contains("?") ? "&" : "?") + URLEncodedUtils.format(httpParams, "UTF-8");
		}
		return new HttpGet(target);
	}
}
