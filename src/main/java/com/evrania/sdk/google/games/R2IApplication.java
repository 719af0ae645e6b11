package com.evrania.sdk.google.games;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Implemented by the game's Application. R2GoogleGamesLoginAct puts its connected GoogleApiClient
 * here; sign-out, the login state, achievements and leaderboards read it.
 */
public interface R2IApplication {

	GoogleApiClient getGoogleApiClient();

	void setGoogleApiClient(GoogleApiClient googleApiClient);
}
