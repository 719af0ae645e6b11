/*
 * Stand-in for Facebook's SDK (see standin/FacebookStandIn): a Graph API call, answered by the
 * stand-in's Graph data. executeAsync delivers on the main thread, as the real SDK does.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.standin.FacebookStandIn;

public class GraphRequest {
	public interface Callback {
		void onCompleted(GraphResponse response);
	}

	private final AccessToken accessToken;
	private final String graphPath;
	private final Bundle parameters;
	private final HttpMethod httpMethod;
	private final Callback callback;

	public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod,
			Callback callback) {
		this.accessToken = accessToken;
		this.graphPath = graphPath;
		this.parameters = parameters == null ? new Bundle() : parameters;
		this.httpMethod = httpMethod == null ? HttpMethod.GET : httpMethod;
		this.callback = callback;
	}

	public GraphResponse executeAndWait() {
		return new GraphResponse(FacebookStandIn.graph(accessToken == null ? null : accessToken.getToken(),
				graphPath, parameters, httpMethod.name()));
	}

	public void executeAsync() {
		new Handler(Looper.getMainLooper()).post(() -> {
			GraphResponse response = executeAndWait();
			if (callback != null) {
				callback.onCompleted(response);
			}
		});
	}
}
