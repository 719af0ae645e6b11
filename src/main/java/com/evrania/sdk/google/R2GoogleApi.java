/*
 * Static entry points for plain Google sign-in: doGoogleLogin hands the caller's callback to
 * GooglePlusLoginAct, and doGoogleLogOut signs out through a short-lived GoogleApiClient of its
 * own rather than one kept elsewhere.
 */
package com.evrania.sdk.google;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.GoogleApiClient;
import com.evrania.sdk.google.login.GooglePlusLoginAct;
import com.evrania.sdk.google.login.callbacks.GoogleLoginCallback;
import com.evrania.sdk.google.login.utils.GoogleLoginLogger;

public class R2GoogleApi {
	
	public static void doGoogleLogin(Context context, GoogleLoginCallback googleLoginCallback){
		GoogleLoginLogger.d("doGoogleLogin() called in the thread "+Thread.currentThread().getId());
		// Null arguments end the call with only a log line, so the callback is never invoked.
		if(context == null || googleLoginCallback == null){
			GoogleLoginLogger.d("doGoogleLogin() called with null arguments");
			return;
		}
		GooglePlusLoginAct.start(context, googleLoginCallback);
	}
	
	
	/**
	 * Signs the Google account out once a sign-in client has connected.
	 * @return true if the sign-out was started
	 */
	public static boolean doGoogleLogOut(Activity act) {
		GoogleLoginLogger.d("doGoogleLogOut() called");
		if (act == null) {
			return false;
		}
		try {
			GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
					.requestEmail().build();
			final GoogleApiClient client = new GoogleApiClient.Builder(act)
					.addApi(Auth.GOOGLE_SIGN_IN_API, gso).build();
			// Sign-out is issued only on a connected client, so it runs in onConnected after
			// connect() below; the method's true result only means the connection was requested,
			// not that sign-out finished.
			client.registerConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
				@Override
				public void onConnected(Bundle connectionHint) {
					Auth.GoogleSignInApi.signOut(client);
					client.disconnect();
					GoogleLoginLogger.d("google account signed out");
				}

				@Override
				public void onConnectionSuspended(int cause) {
					GoogleLoginLogger.e("doGoogleLogOut() connection suspended : " + cause);
				}
			});
			client.connect();
			return true;
		} catch (Exception e) {
			GoogleLoginLogger.e("exception when doGoogleLogOut() called");
			e.printStackTrace();
			return false;
		}
	}

}
