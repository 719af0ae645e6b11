/*
 * Stand-in for Facebook's SDK (see standin/FacebookStandIn): starts the Facebook app's login screen
 * asking for permissions; an approval becomes the current access token.
 */
package com.facebook.login;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.internal.FacebookDialogBase;
import com.facebook.share.model.ShareModel;
import com.facebook.standin.FacebookStandIn;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {
	private static final LoginManager INSTANCE = new LoginManager();

	private final FacebookDialogBase<ShareModel, LoginResult> screen =
			new FacebookDialogBase<ShareModel, LoginResult>(null, FacebookStandIn.LOGIN) {
		@Override
		protected LoginResult toResult(Bundle answer) {
			AccessToken token = new AccessToken(answer.getString("token"), answer.getString("user_id"),
					answer.getStringArrayList("permissions"), answer.getLong("expires"));
			AccessToken.setCurrentAccessToken(token);
			return new LoginResult(token);
		}
	};

	public static LoginManager getInstance() {
		return INSTANCE;
	}

	public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
		screen.registerCallback(callbackManager, callback);
	}

	public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
		logIn(activity, permissions);
	}

	/**
	 * Does the same as the read login in this stub, where the SDK's version throws a
	 * FacebookException when given read permissions.
	 */
	public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
		logIn(activity, permissions);
	}

	private void logIn(Activity activity, Collection<String> permissions) {
		Bundle fields = new Bundle();
		fields.putStringArrayList("permissions", new ArrayList<>(permissions));
		screen.start(activity, fields);
	}

	public void logOut() {
		AccessToken.setCurrentAccessToken(null);
	}
}
