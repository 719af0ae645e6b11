/*
 * A short-lived Activity that signs the player in to Google Games and reports the player id and
 * display name. Callers go through a static start method, which stores the callback and the game
 * activity in static fields that onCreate and buildGoogleApiClient read after the launch. onCreate
 * checks Play Services and builds a GoogleApiClient, onStart connects it, and onConnected reads
 * the current Player, hands the client to the Application and reports success. A connection
 * failure with a resolution opens Google's resolution screen, handled in onActivityResult; one
 * without a resolution shows Google's error dialog and reports the error when it is dismissed.
 * Each outcome reports through one of the quit methods and finishes the activity.
 */
package com.evrania.sdk.google.games;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;
import com.google.android.gms.plus.Plus;
import com.evrania.sdk.google.games.callbacks.R2GoogleGamesLoginCallback;
import com.evrania.sdk.google.games.entity.R2GoogleGamesLoginError;
import com.evrania.sdk.google.games.entity.R2GoogleGamesLoginResult;
import com.evrania.sdk.google.games.utils.R2GoogleGamesLogger;
import com.evrania.sdk.widget.R2LoadingView;

public class R2GoogleGamesLoginAct extends Activity implements
		GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener {

	/**
	 * Static so the values survive from start() into the new activity instance; each later start
	 * replaces both.
	 */
	public static R2GoogleGamesLoginCallback loginCallback = null;
	public static Activity gameActivity = null;

	public GoogleApiClient mGoogleApiClient = null;
	public boolean mResolvingError = false;
	/**
	 * Set only by the boolean start overload, so a later call through the Bundle overload keeps
	 * whatever value was last set.
	 */
	public static boolean isGoogleGamesSingleLogin = false;
	boolean isGooglePlayServicesAvailable = false;
	private boolean isUsingProgressDialog = false;
	private int googleErrorCode;
	/**
	 * The one request code serves both the resolution screen and Google's error dialog.
	 */
	public final static int REQUEST_RESOLVE_ERROR = 1001;

	private R2GoogleGamesLoginResult loginResult = null;
	private Dialog errorDialog = null;
	private R2LoadingView dialog = null;
	/**
	 * Becomes true once the loading view is cancelled; the quit methods then skip reporting, so
	 * the caller hears only one outcome.
	 */
	private boolean isCancelled = false;
	/**
	 * Lets the cancel listener tell onDestroy's cancel from the user's.
	 */
	private boolean cancelledByProgram = false;
	private String personDisplayName = "";
	private String personGoogleUid = "";

	public static void start(Activity activity, boolean isGoogleGamesSingleLogin,
			R2GoogleGamesLoginCallback loginCallback) {
		R2GoogleGamesLogger.e("Google Games Single login");
		R2GoogleGamesLoginAct.isGoogleGamesSingleLogin = isGoogleGamesSingleLogin;

		// Delegates with a null Bundle; the single-login flag is already in the static field.
		start(activity, null, loginCallback);
	}

	public static void start(Activity activity, Bundle param,
			R2GoogleGamesLoginCallback loginCallback) {

		// A null activity returns without calling the callback, so the caller gets no result at
		// all.
		if (activity == null) {
			R2GoogleGamesLogger
					.e("R2GoogleGamesLoginAct Start() called with null arguments");
			return;
		} else {
			R2GoogleGamesLoginAct.loginCallback = loginCallback;
			// Used later as the context of GoogleApiClient.Builder.
			R2GoogleGamesLoginAct.gameActivity = activity;
			Intent it = new Intent(activity, R2GoogleGamesLoginAct.class);
			R2GoogleGamesLogger
					.e("R2GoogleGamesLoginAct is launched by using the game activity");
			activity.startActivity(it);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		R2GoogleGamesLogger.i("R2GoogleGamesLoginAct onCreate() called");

		int errorCode = GoogleApiAvailability.getInstance()
				.isGooglePlayServicesAvailable(this);
		// Any result other than SUCCESS ends with GOOGLE_SERIVCES_UNAVAILABLE; no repair dialog is
		// offered here.
		if (errorCode == ConnectionResult.SUCCESS) {
			R2GoogleGamesLogger.e("Google Play Services is available");
			isGooglePlayServicesAvailable = true;
		}

		if (!isGooglePlayServicesAvailable) {
			R2GoogleGamesLoginError loginError = R2GoogleGamesLoginError.TYPE.GOOGLE_SERIVCES_UNAVAILABLE
					.create();
			quitOnError(loginError);
			return;
		} else {
			// The client is only built here; onStart, which follows onCreate, does the connecting.
			buildGoogleApiClient();
			showSystemDefaultProgressDialog();
		}
	}

	private void buildGoogleApiClient() {
		R2GoogleGamesLogger
				.i("GoogleApiClient is created by using the application context");
		// Any exception while building ends the login as a cancel rather than an error.
		try {
			GoogleApiClient.Builder builder = new GoogleApiClient.Builder(
					R2GoogleGamesLoginAct.gameActivity);
			builder.addConnectionCallbacks(this);
			builder.addOnConnectionFailedListener(this);

			// Plus and its scope are added only when not in single-login mode; Games is always
			// added.
			if (!isGoogleGamesSingleLogin) {
				builder.addApi(Plus.API).addScope(Plus.SCOPE_PLUS_LOGIN);
			}

			builder.addApi(Games.API).addScope(Games.SCOPE_GAMES);
			mGoogleApiClient = builder.build();
		} catch (Exception e) {
			e.printStackTrace();
			quitOnCancel();
		}
	}

	@Override
	public void onStart() {
		super.onStart();

		R2GoogleGamesLogger
				.i("R2GoogleGamesLoginAct onStart() called,start to connect GoogleApiClient");
		// Skipped while a resolution is in progress so coming back from Google's screen does not
		// start a second connect; onActivityResult reconnects instead.
		if (!mResolvingError && mGoogleApiClient != null) {
			mGoogleApiClient.connect();
		}
	}

	// Called by Google APIs when connected
	@Override
	public void onConnected(Bundle connectionHint) {
		R2GoogleGamesLogger.i("GoogleApiClient onConnected() called");
		Player player = Games.Players.getCurrentPlayer(mGoogleApiClient);
		personGoogleUid = player.getPlayerId();
		personDisplayName = player.getDisplayName();
		// The game's Application keeps the connected client for sign-out, achievements and
		// leaderboards.
		if (getApplication() instanceof R2IApplication) {
			((R2IApplication) getApplication()).setGoogleApiClient(mGoogleApiClient);
		} else {
			R2GoogleGamesLogger.e("the Application does not implement R2IApplication");
		}
		// Setting loginResult also tells onDestroy to leave the client connected.
		loginResult = new R2GoogleGamesLoginResult(personGoogleUid, personDisplayName);
		quitOnSuccess(loginResult);
	}

	
	// Called by Google API when an connection error occurs
	@Override
	public void onConnectionFailed(ConnectionResult result) {
		R2GoogleGamesLogger.e("GoogleApiClient onConnectionFailed() : " + result);
		// Only one resolution runs at a time; failures arriving meanwhile are ignored.
		if (mResolvingError) {
			return;
		}
		mResolvingError = true;
		if (result.hasResolution()) {
			try {
				result.startResolutionForResult(this, REQUEST_RESOLVE_ERROR);
			} catch (IntentSender.SendIntentException e) {
				// The resolution could not start, so connecting is simply tried again.
				mResolvingError = false;
				mGoogleApiClient.connect();
			}
		} else {
			// No resolution is possible, so Google's error dialog is shown and its code is saved
			// for the report sent on dismiss.
			showErrorDialog(result.getErrorCode());
		}
	}

	private void showErrorDialog(int error) {
		googleErrorCode = error;
		errorDialog = GoogleApiAvailability.getInstance().getErrorDialog(this,
				error, REQUEST_RESOLVE_ERROR);
		errorDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				onDialogDismissed();
			}
		});
		if (!isFinishing())
			errorDialog.show();
	}

	// Called when the error dialog is dismissed
	public void onDialogDismissed() {
		// However the dialog is dismissed, the login ends with the saved Google error code.
		mResolvingError = false;
		R2GoogleGamesLoginError loginError = new R2GoogleGamesLoginError(
				googleErrorCode,
				"OCCURED ERROR CANNOT BE RESOLVED BY GOOGLE SERVICE");
		quitOnError(loginError);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
	Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// RESULT_OK reconnects unless a connection is already under way; any other result, such as
		// backing out of Google's screen, is reported as a cancel.
		if (requestCode == REQUEST_RESOLVE_ERROR) {
			mResolvingError = false;
			if (resultCode == RESULT_OK) {
				if (!mGoogleApiClient.isConnecting() && !mGoogleApiClient.isConnected()) {
					mGoogleApiClient.connect();
				}
			} else {
				quitOnCancel();
			}
		}
	}

	private void showSystemDefaultProgressDialog() {
		// The loading view exists only while isUsingProgressDialog is true; otherwise nothing is
		// shown and isCancelled stays false.
		if (isUsingProgressDialog) {
			if (null != dialog) {
				dialog = null;
			}
			dialog = new R2LoadingView(this);
			isCancelled = false;
			cancelledByProgram = false;
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					isCancelled = true;
					// onDestroy sets cancelledByProgram before cancelling, so only a cancel by the
					// user reaches quitOnUserCancle.
					if (!cancelledByProgram) {
						R2GoogleGamesLogger
								.e("---user call OnCancelListener()---");
						quitOnUserCancle();
					} else {
						R2GoogleGamesLogger
								.e("---onDestroy call OnCancelListener()---");
					}
				}
			});
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}
	}

	private void dismissSystemDefaultProgressDialog() {
		if (isUsingProgressDialog) {
			if (null != dialog) {
				dialog.dismiss();
			}
		}
	}

	@Override
	public void onConnectionSuspended(int cause) {
		// A suspension after the user cancelled is ignored, since that cancel was already
		// reported.
		if (!isCancelled) {
			R2GoogleGamesLogger
					.e("GooglePlayLoginAct onConnectionSuspended() called");
			quitOnCancel();
		}
	}

	/**
	 * Unlike the other quit methods it skips the isCancelled check, because the cancel listener
	 * sets that flag just before calling it.
	 */
	private void quitOnUserCancle() {
		if (loginCallback != null) {
			loginCallback.onCancel();
		}
		this.finish();
	}

	private void quitOnCancel() {
		// Each quit method checks isCancelled first, so once the user cancelled no second callback
		// is sent.
		if (!isCancelled) {
			dismissSystemDefaultProgressDialog();
			if (loginCallback != null) {
				loginCallback.onCancel();
			}
			this.finish();
		}
	}

	private void quitOnError(R2GoogleGamesLoginError loginError) {
		if (!isCancelled) {
			dismissSystemDefaultProgressDialog();
			if (loginCallback != null) {
				loginCallback.onError(loginError);
			}
			this.finish();
		}
	}

	private void quitOnSuccess(R2GoogleGamesLoginResult loginResult) {
		if (!isCancelled) {
			dismissSystemDefaultProgressDialog();
			if (loginCallback != null) {
				loginCallback.onSuccess(loginResult);
			}
			this.finish();
		}
	}

	@Override
	protected void onRestart() {
		R2GoogleGamesLogger.e(getClass().getSimpleName()
				+ "-onRestart() called");
		super.onRestart();
	}

	@Override
	protected void onResume() {
		R2GoogleGamesLogger.e(getClass().getSimpleName()
				+ "-onResume() called");
		super.onResume();
	}

	@Override
	protected void onPause() {
		R2GoogleGamesLogger.e(getClass().getSimpleName()
				+ "-onPause() called");
		super.onPause();
	}

	@Override
	public void onStop() {
		R2GoogleGamesLogger.e(getClass().getSimpleName()
				+ "-onStop() called");
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		R2GoogleGamesLogger.e(getClass().getSimpleName()
				+ "-onDestroy() called");
		if (null != dialog) {
			// Marked before cancel() so the listener treats this as the program's cancel and sends
			// no callback.
			cancelledByProgram = true;
			dialog.cancel();
			dialog = null;
		}
		// A client that no login handed on to the game's Application is released here.
		if (mGoogleApiClient != null && loginResult == null) {
			mGoogleApiClient.disconnect();
		}
		super.onDestroy();
	}

}
