/*
 * Turns a Google Play Games login made without the Plus API into a bind of the player's Google uid
 * to r2Uid through R2SDK.bindThirdPartyUid, reporting the result to the caller's
 * R2GoogleGamesBindCallback. doGoogleGamesBindR2UidNoPlus creates it; its body matches
 * R2GoogleGamesBindLoginCallback, so the two must be changed together to keep both flows alike.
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

final class R2GoogleGamesBindNoPlusLoginCallback implements R2GoogleGamesLoginCallback  {

	final Activity activity;

	final String r2Uid;

	final R2GoogleGamesBindCallback callback;

	R2GoogleGamesBindNoPlusLoginCallback(Activity activity, String r2Uid, R2GoogleGamesBindCallback callback) {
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
						// Only a cancelled bind signs out; a bind error passes through to the
						// caller unchanged, without signing out.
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
		Toast.makeText(activity.getApplicationContext(), "Google Games Login Failed", Toast.LENGTH_SHORT).show();
		callback.onError(new R2Error(error.getCode()+"", error.getDescription()));
	}

	@Override
	public void onCancel() {
		// Login cancel and bind cancel use different codes, -2001 and -2002, so the caller can
		// tell at which step the flow stopped.
		callback.onError(new R2Error("-2001", "google game login is cancelled"));
	}

}
