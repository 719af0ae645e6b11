/*
 * Logs in with Facebook, then logs in to the account server with the Facebook uid, unlike the
 * helper subclasses. A Facebook success starts an async R2Login whose result goes to loginCallback
 * on the main thread. A Facebook cancel or error reaches loginCallback directly, and no server
 * request is made.
 */
package com.evrania.sdk;

import android.app.Activity;

import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.config.R2RequestURL;
import com.evrania.sdk.entity.R2Error;
import com.evrania.sdk.entity.response.ResponseLoginData;
import com.evrania.sdk.facebook.R2FacebookApi;
import com.evrania.sdk.facebook.callbacks.FbICallback;
import com.evrania.sdk.facebook.entity.FbError;
import com.evrania.sdk.facebook.entity.FbLoginResult;

public class R2LoginWithFacebookNoSaveToken {

    private Activity mainActivity;
    private R2Callback<ResponseLoginData> loginCallback;

    public R2LoginWithFacebookNoSaveToken(Activity act, R2Callback<ResponseLoginData> loginCallback) {
        mainActivity = act;
        this.loginCallback = loginCallback;

    }

    public void doLogin() {

        R2FacebookApi.doFbLogin(mainActivity.getApplicationContext(), new FbICallback<FbLoginResult>() {

            /**
             * Logs in to the account server with the Facebook uid; the login token is not saved.
             */
            @Override
            public void onSuccess(FbLoginResult rst) {
                R2Logger.i("Login Facebook Succeeded");
                // loginCallback is passed straight to R2Login, so the server's success or error
                // arrives through RequestThread's callback tasks. If loginCallback is null, those
                // tasks skip the call.
                R2Login r2Login = new R2Login(mainActivity.getApplicationContext(), loginCallback);
                // Type "2" marks the uid as the Facebook one, matching the other Facebook classes.
                r2Login.initThirdPartyUidLoginData(rst.getFB_UID(), "2");
                r2Login.setRequestUrl(R2RequestURL.LOGIN.getUrl());
                // executeAsync returns at once; the request runs on a new thread and its result is
                // posted back to the main looper.
                r2Login.executeAsync();
            }

            @Override
            public void onCancel() {
                R2Logger.i("Login Facebook Canceled");
                if (loginCallback != null) {
                    loginCallback.onCancel();
                }
            }

            @Override
            public void onError(FbError rst) {
                R2Logger.e("Login Facebook failed " + rst);
                if (loginCallback != null) {
                    // String.valueOf turns the Facebook code into R2Error's string form, so code 5
                    // becomes "5".
                    loginCallback.onError(new R2Error(String.valueOf(rst.getCode()), rst.getDesc()));
                }
            }

        });

    }
}
