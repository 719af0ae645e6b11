/*
 * Stands in for Google Play services' Auth API: the Google sign-in API, the sign-in screen's
 * intent, its result (the account PlayServicesStandIn holds once signed in; no data = cancelled)
 * and sign-out.
 */
package com.google.android.gms.auth.api;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.standin.PlayServicesStandIn;

/**
 * Builds the sign-in intent and reads each result from PlayServicesStandIn's static account
 * instead of the intent's contents: null data means cancelled, no signed-in account means failed,
 * otherwise success with that account.
 */
public final class Auth {

	public static final Api GOOGLE_SIGN_IN_API = new Api(false);

	private Auth() {
	}

	public static final class GoogleSignInApi {

		public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

		public static Intent getSignInIntent(GoogleApiClient client) {
			return new Intent(ACTION_SIGN_IN);
		}

		public static GoogleSignInResult getSignInResultFromIntent(Intent data) {
			if (data == null) {
				return new GoogleSignInResult(new Status(GoogleSignInStatusCodes.SIGN_IN_CANCELLED, "sign-in cancelled"), null);
			}
			if (!PlayServicesStandIn.isSignedIn()) {
				return new GoogleSignInResult(new Status(GoogleSignInStatusCodes.SIGN_IN_FAILED, "sign-in failed"), null);
			}
			return new GoogleSignInResult(new Status(0, null), new GoogleSignInAccount(PlayServicesStandIn.accountId,
					PlayServicesStandIn.accountName, PlayServicesStandIn.accountEmail));
		}

		public static void signOut(GoogleApiClient client) {
			client.checkConnected();
			PlayServicesStandIn.signOut();
		}
	}
}
