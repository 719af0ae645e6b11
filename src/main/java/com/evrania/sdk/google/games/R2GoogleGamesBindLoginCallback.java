/*
 * Adapts a Google Play Games login into a bind: on login success it sends the Google uid and r2Uid
 * to R2SDK.bindThirdPartyUid and forwards the outcome to the caller's R2GoogleGamesBindCallback. A
 * login cancel is reported as -2001 and a bind cancel as -2002, and all other failures arrive
 * through onError.
 */
package com.evrania.sdk.google.games;

import android.app.Activity;
import android.widget.Toast;

import com.evrania.sdk.R2SDK;
import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.entity.R2Error;
import com.evrania.sdk.entity.response.ResponseBindThirdPartyUidData;
import com.evrania.sdk.google.games.callbacks.R2GoogleGamesBindCallback;
import com.evrania.sdk.google.games.callbacks.R2GoogleGamesLoginCallback;
import com.evrania.sdk.google.games.entity.R2GoogleGamesLoginError;
import com.evrania.sdk.google.games.entity.R2GoogleGamesLoginResult;

final class R2GoogleGamesBindLoginCallback implements R2GoogleGamesLoginCallback  {

	final Activity activity;

	final String r2Uid;

	final R2GoogleGamesBindCallback callback;

	R2GoogleGamesBindLoginCallback(Activity activity, String r2Uid, R2GoogleGamesBindCallback callback) {
		this.activity = activity;
		this.r2Uid = r2Uid;
		this.callback = callback;
	}
	
	@Override
	public void onSuccess(final R2GoogleGamesLoginResult rst) {
		String googleUid = rst.getGoogleUid();
		R2SDK.getInstance(activity.getApplicationContext()).bindThirdPartyUid(r2Uid,
				googleUid, "3",
				new R2Callback<ResponseBindThirdPartyUidData>() {
					@Override
					public void onSuccess(ResponseBindThirdPartyUidData bindData) {
						callback.onSuccess(rst, bindData);
					}

					@Override
					public void onCancel() {
						// A cancelled bind signs the games client out, so the Google login made
						// for this bind does not stay active.
						R2GoogleGamesApi.doGoogleGamesSignOut(activity);
						callback.onError(new R2Error("-2002", "google game bind is cancelled"));
					}

					@Override
					public void onError(R2Error error) {
						callback.onError(error);
					}
				});
	}

	@Override
	public void onError(R2GoogleGamesLoginError error) {
		// The login error code is converted to a string to fit R2Error, and the toast is shown
		// before the caller is told.
		Toast.makeText(activity.getApplicationContext(), "Google Games Login Failed", Toast.LENGTH_SHORT).show();
		callback.onError(new R2Error(error.getCode()+"", error.getDescription()));
	}

	@Override
	public void onCancel() {
		callback.onError(new R2Error("-2001", "google game login is cancelled"));
	}

}
