package com.evrania.sdk.facebook.utils;

import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.HttpMethod;

/**
 * Runs a Graph API request on the calling thread, which must not be the main thread.
 */
public class FbGraphRequestUtil {

	/**
	 * @return the raw JSON answer (an error answer included), or null when there was none
	 */
	public static String doGraphRequest(AccessToken accessToken, String graphPath, Bundle parameters,
			HttpMethod httpMethod) {
		try {
			return new GraphRequest(accessToken, graphPath, parameters, httpMethod, null).executeAndWait()
					.getRawResponse();
		} catch (Exception e) {
			FbLogger.e("Graph request " + graphPath + " failed: " + e);
			return null;
		}
	}
}
