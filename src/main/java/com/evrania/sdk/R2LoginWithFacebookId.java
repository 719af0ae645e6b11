/*
 * Facebook variant of the bound-uid login helper, using third-party type "2". doThirdPartyLogin
 * runs the Facebook login and passes the Facebook uid to onThirdPartyLoginFinished. A cancel or
 * error from Facebook goes straight to loginCallback instead.
 */
package com.evrania.sdk;

import android.app.Activity;

import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.entity.R2Error;
import com.evrania.sdk.entity.response.ResponseLoginData;
import com.evrania.sdk.facebook.R2FacebookApi;
import com.evrania.sdk.facebook.callbacks.FbICallback;
import com.evrania.sdk.facebook.entity.FbError;
import com.evrania.sdk.facebook.entity.FbLoginResult;

public class R2LoginWithFacebookId extends R2NewLoginWithThirdPartyUidBindedHelper {

    public R2LoginWithFacebookId(Activity act, R2Callback<ResponseLoginData> loginCallback) {
        super(act, "2", loginCallback);
    }

    @Override
    public void doThirdPartyLogin() {
        R2FacebookApi.doFbLogin(mainActivity.getApplicationContext(), new FbICallback<FbLoginResult>() {

            @Override
            public void onSuccess(FbLoginResult rst) {
                R2Logger.i("LoginWithFacebook Succeeded");
                onThirdPartyLoginFinished(rst.getFB_UID());
            }

            @Override
            public void onCancel() {
                R2Logger.i("LoginWithFacebook Canceled");
                if (loginCallback != null) {
                    loginCallback.onCancel();
                }
            }

            @Override
            public void onError(FbError rst) {
                R2Logger.e("LoginWithFacebook failed " + rst);
                if (loginCallback != null) {
                    // The numeric Facebook error code is turned into a string for R2Error, so code
                    // 5 becomes "5".
                    loginCallback.onError(new R2Error(String.valueOf(rst.getCode()), rst.getDesc()));
                }
            }
        });

    }
}
