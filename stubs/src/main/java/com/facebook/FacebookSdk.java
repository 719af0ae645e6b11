/*
 * Stand-in for Facebook's SDK (see standin/FacebookStandIn): its entry point. Initializing keeps the
 * app's context and restores the access token cached in the app's preferences.
 */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
	private static volatile Context appContext;

	private FacebookSdk() {
	}

	public static synchronized void sdkInitialize(Context context) {
		Context app = context.getApplicationContext();
		if (app != appContext) {
			appContext = app;
			AccessToken.load(app);
		}
	}

	static Context getApplicationContext() {
		return appContext;
	}
}
