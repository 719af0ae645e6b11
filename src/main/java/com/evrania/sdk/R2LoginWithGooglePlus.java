/*
 * Supplies the Google sign-in step that the parent helper calls, and R2GoogleApi answers through
 * three callbacks. On success the Google account id goes to onThirdPartyLoginFinished to continue
 * the login. On error an R2Error is built and quitOnError ends the flow; on cancel quitOnCancel
 * ends it.
 */
package com.evrania.sdk;

import android.app.Activity;

import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.entity.R2Error;
import com.evrania.sdk.entity.response.ResponseLoginData;
import com.evrania.sdk.google.R2GoogleApi;
import com.evrania.sdk.google.login.callbacks.GoogleLoginCallback;
import com.evrania.sdk.google.login.entity.GoogleLoginError;
import com.evrania.sdk.google.login.entity.GoogleLoginResult;

/**
 * Google sign-in whose account id is passed to the parent helper under the Google uid type "3".
 */
public class R2LoginWithGooglePlus extends R2LoginWithThirdPartyUidBindedHelper {

    public R2LoginWithGooglePlus(Activity act, R2Callback<ResponseLoginData> loginCallback) {
        super(act, "3", loginCallback);
    }

    @Override
    public void doThirdPartyLogin() {
        // Unlike the Facebook step, the activity itself, not its application context, goes to the
        // Google call.
        R2GoogleApi.doGoogleLogin(mainActivity, new GoogleLoginCallback() {

            @Override
            public void onSuccess(GoogleLoginResult result) {
                R2Logger.i("LoginWithGoogle Succeeded");
                onThirdPartyLoginFinished(result.getId());
            }

            @Override
            public void onError(GoogleLoginError error) {
                R2Logger.e("LoginWithGoogle failed " + error);
                // r2Error is set before quitOnError so the flow ends with this error in place; the
                // numeric Google code is stored as a string.
                r2Error = new R2Error(String.valueOf(error.getCode()), error.getDescription());
                quitOnError();
            }

            @Override
            public void onCancel() {
                R2Logger.i("LoginWithGoogle Canceled");
                quitOnCancel();
            }
        });
    }
}
