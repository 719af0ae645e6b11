package com.evrania.sdk.google;

import android.app.Application;

import com.evrania.sdk.google.games.R2IApplication;
import com.google.android.gms.common.api.GoogleApiClient;

/** A game's Application as the SDK expects it: it keeps the Games client. */
public class GoogleTestApp extends Application implements R2IApplication {

	private GoogleApiClient googleApiClient;

	@Override
	public GoogleApiClient getGoogleApiClient() {
		return googleApiClient;
	}

	@Override
	public void setGoogleApiClient(GoogleApiClient googleApiClient) {
		this.googleApiClient = googleApiClient;
	}
}
