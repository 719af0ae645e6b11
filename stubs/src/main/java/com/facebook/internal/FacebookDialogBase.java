/*
 * Stand-in for Facebook's SDK (see standin/FacebookStandIn): a dialog starts a screen of the Facebook
 * app for result; its answer comes back through the CallbackManager to the registered callback.
 */
package com.facebook.internal;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.ShareModel;
import com.facebook.standin.FacebookStandIn;

public abstract class FacebookDialogBase<CONTENT extends ShareModel, RESULT> {
	private final Activity activity;
	private final String screen;

	protected FacebookDialogBase(Activity activity, String screen) {
		this.activity = activity;
		this.screen = screen;
	}

	public void registerCallback(CallbackManager callbackManager, final FacebookCallback<RESULT> callback) {
		callbackManager.register(FacebookStandIn.requestCode(screen), answer -> {
			if (answer == null) {
				callback.onCancel();
			} else if (answer.containsKey(FacebookStandIn.ERROR)) {
				callback.onError(new FacebookException(answer.getString(FacebookStandIn.ERROR)));
			} else {
				callback.onSuccess(toResult(answer));
			}
		});
	}

	public void show(CONTENT content) {
		start(activity, content.getFields());
	}

	public void start(Activity from, Bundle fields) {
		from.startActivityForResult(FacebookStandIn.request(screen, fields), FacebookStandIn.requestCode(screen));
	}

	protected abstract RESULT toResult(Bundle answer);
}
