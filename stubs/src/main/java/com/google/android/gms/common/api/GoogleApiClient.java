/*
 * Stands in for Google Play services' GoogleApiClient. connect() answers on the main looper, as
 * the real client does: onConnected when Play services are available and, for APIs that need
 * sign-in, an account is signed in (PlayServicesStandIn); else onConnectionFailed with a
 * ConnectionResult, which has a sign-in resolution when only the sign-in is missing.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.standin.PlayServicesStandIn;

public class GoogleApiClient {

	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	/** Action of the intent a sign-in resolution starts. */
	public static final String ACTION_SIGN_IN = "com.google.android.gms.SIGN_IN";

	private ConnectionCallbacks connectionCallbacks;
	private OnConnectionFailedListener failedListener;
	private boolean needsSignIn;
	private boolean connecting;
	private boolean connected;

	public void connect() {
		if (connected || connecting) {
			return;
		}
		connecting = true;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!connecting) {
					return;
				}
				connecting = false;
				int error = PlayServicesStandIn.availability != ConnectionResult.SUCCESS
						? PlayServicesStandIn.availability : PlayServicesStandIn.connectionError;
				if (error == ConnectionResult.SUCCESS && needsSignIn && !PlayServicesStandIn.isSignedIn()) {
					fail(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED, new Intent(ACTION_SIGN_IN)));
				} else if (error != ConnectionResult.SUCCESS) {
					fail(new ConnectionResult(error, null));
				} else {
					connected = true;
					if (connectionCallbacks != null) {
						connectionCallbacks.onConnected(null);
					}
				}
			}
		});
	}

	private void fail(ConnectionResult result) {
		if (failedListener != null) {
			failedListener.onConnectionFailed(result);
		}
	}

	public void registerConnectionCallbacks(ConnectionCallbacks callbacks) {
		connectionCallbacks = callbacks;
	}

	public void disconnect() {
		connecting = false;
		connected = false;
	}

	public boolean isConnected() {
		return connected;
	}

	public boolean isConnecting() {
		return connecting;
	}

	/** Throws as the real calls do when an API is used on a client that is not connected. */
	public void checkConnected() {
		if (!connected) {
			throw new IllegalStateException("GoogleApiClient is not connected yet.");
		}
	}

	public static final class Builder {

		private final GoogleApiClient client;
		private boolean autoManage;

		public Builder(Context context) {
			client = new GoogleApiClient();
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
			client.connectionCallbacks = callbacks;
			return this;
		}

		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
			client.failedListener = listener;
			return this;
		}

		public Builder enableAutoManage(FragmentActivity activity, OnConnectionFailedListener listener) {
			autoManage = true;
			return addOnConnectionFailedListener(listener);
		}

		public Builder addApi(Api api) {
			client.needsSignIn |= api.needsSignIn;
			return this;
		}

		public Builder addApi(Api api, Object options) {
			return addApi(api);
		}

		public Builder addScope(Scope scope) {
			return this;
		}

		public GoogleApiClient build() {
			if (autoManage) {
				client.connect();
			}
			return client;
		}
	}
}
