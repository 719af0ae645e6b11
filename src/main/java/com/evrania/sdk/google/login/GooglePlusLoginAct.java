/*
 * Runs Google sign-in from a transparent Activity and reports a single outcome to a callback.
 * start keeps the callback in a static field and launches the Activity. onCreate shows a spinner
 * and opens the sign-in screen, and onActivityResult hides the spinner and turns the result into
 * success, cancel or error. Each outcome calls the callback and then finishes. If the user cancels
 * the spinner first, onCancel is reported at once and the later sign-in result is ignored.
 */
package com.evrania.sdk.google.login;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.evrania.sdk.google.login.callbacks.GoogleLoginCallback;
import com.evrania.sdk.google.login.entity.GoogleLoginError;
import com.evrania.sdk.google.login.entity.GoogleLoginResult;
import com.evrania.sdk.google.login.utils.GoogleLoginLogger;

/**
 * 透明界面，用户登录google plus
 */
public class GooglePlusLoginAct extends FragmentActivity implements
		GoogleApiClient.OnConnectionFailedListener {

	/**
	 * The request code that onActivityResult matches to know a result comes from sign-in.
	 */
	private static final int RC_SIGN_IN = 9001;

	private GoogleApiClient mGoogleApiClient;

	private ProgressDialog mSpinner;

	private boolean isCancelled;

	private boolean isCancelledByProgram;

	/**
	 * This is static, so a second start before the first finishes replaces the callback the first
	 * one would have used.
	 */
	private static GoogleLoginCallback mCallback;

	public static void start(Context ctx, GoogleLoginCallback callback) {
		mCallback = callback;
		Intent intent = new Intent(ctx, GooglePlusLoginAct.class);
		// This flag is needed because ctx may not be an Activity, and starting an Activity from
		// any other context requires a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
				.requestEmail().build();
		// enableAutoManage ties the client's connection to this Activity's lifecycle and sends
		// connection failures to onConnectionFailed.
		mGoogleApiClient = new GoogleApiClient.Builder(this).enableAutoManage(this, this)
				.addApi(Auth.GOOGLE_SIGN_IN_API, gso).build();
		showProgressDialog();
		startActivityForResult(Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient), RC_SIGN_IN);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		if(mGoogleApiClient != null){
			mGoogleApiClient.disconnect();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A user cancel of the spinner has already ended the login.
		if (requestCode == RC_SIGN_IN && !isCancelled) {
			hideProgressDialog();
			handleSignInResult(Auth.GoogleSignInApi.getSignInResultFromIntent(data));
		}
	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		GoogleLoginLogger.e("onConnectionFailed : " + connectionResult);
	}

	private void quitOnCancel() {
		mCallback.onCancel();
		finish();
	}
	
	private void quitOnError(GoogleLoginError error){
		mCallback.onError(error);
		finish();
	}
	
	private void quitOnSuccess(GoogleLoginResult result){
		mCallback.onSuccess(result);
		finish();
	}

	private void showProgressDialog() {
		if (mSpinner != null) {
			mSpinner.dismiss();
		}

		mSpinner = new ProgressDialog(this);
		mSpinner.setCanceledOnTouchOutside(false);
		mSpinner.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialogInterface) {
				isCancelled = true;

				if (isCancelledByProgram) {
					GoogleLoginLogger
							.e("ProgressDialog is cancelled by the program");
				} else {
					GoogleLoginLogger
							.e("ProgressDialog is cancelled by the user");
					quitOnCancel();
				}
			}
		});

		// Both flags are reset on each show, so the state of a previous spinner does not carry
		// over.
		isCancelled = false;
		isCancelledByProgram = false;
		mSpinner.show();
	}

	private void hideProgressDialog() {
		if (mSpinner != null) {
			mSpinner.dismiss();
		}

		// dismiss does not fire the cancel listener. This flag only makes a cancel that still
		// arrives get logged rather than reported.
		isCancelledByProgram = true;
	}

	private void handleSignInResult(GoogleSignInResult result) {
		GoogleLoginLogger.d("handleSignInResult : " + result.isSuccess());
		if (result.isSuccess()) {
			GoogleSignInAccount account = result.getSignInAccount();
			quitOnSuccess(new GoogleLoginResult(account.getId(), account.getDisplayName(), account.getEmail()));
		} else if (result.getStatus().getStatusCode() == GoogleSignInStatusCodes.SIGN_IN_CANCELLED) {
			quitOnCancel();
		} else {
			quitOnError(new GoogleLoginError(result.getStatus().getStatusCode(),
					result.getStatus().getStatusMessage()));
		}
	}

}
