/*
 * Base for helpers that either bind a third-party uid to an R2 uid or switch to the R2 account
 * already linked to one; subclasses supply execute and logoutThirdParty. bindThirdPartyUid sends
 * the bind request and reports through mBindCallback. switchWithThirdPartyUid first asks the
 * server which R2 uid the third-party uid belongs to, then logs in with that third-party uid and
 * reports through mSwitchCallback. Success is reported as 200, a cancel as -600 and server errors
 * with the server's numeric code; errors and cancels call logoutThirdParty before reporting.
 */
package com.evrania.sdk.r2api.helper;

import android.app.Activity;
import android.text.TextUtils;

import com.evrania.sdk.R2IdsRelationshipQuery;
import com.evrania.sdk.R2Login;
import com.evrania.sdk.R2ThirdPartyUidBind;
import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.config.R2RequestURL;
import com.evrania.sdk.entity.R2Error;
import com.evrania.sdk.entity.response.ResponseBindThirdPartyUidData;
import com.evrania.sdk.entity.response.ResponseLoginData;
import com.evrania.sdk.entity.response.ResponseQueryIdsRelationshipData;
import com.evrania.sdk.r2api.callback.R2APICallback;

public abstract class R2BindOrSwitchHelper {
    protected Activity mAct;
    protected R2APICallback<ResponseBindThirdPartyUidData> mBindCallback;
    protected R2APICallback<ResponseLoginData> mSwitchCallback;
    /**
     * Only the bind request uses it; the switch path works from the third-party uid alone.
     */
    private String mR2Uid;

    public abstract void execute();

    public R2BindOrSwitchHelper(Activity act, String r2Uid, R2APICallback<ResponseBindThirdPartyUidData> bindCallback, R2APICallback<ResponseLoginData> switchCallback) {
        mAct = act;
        mBindCallback = bindCallback;
        mSwitchCallback = switchCallback;
        mR2Uid = r2Uid;
    }

    protected abstract void logoutThirdParty();

    protected void bindThirdPartyUid(final String thirdPartyUid, final String thirdPartyType) {
        R2Logger.i("bindThirdPartyUid() called in the thread = " + Thread.currentThread().getId());
        R2ThirdPartyUidBind bind = new R2ThirdPartyUidBind(mAct.getApplicationContext(), mR2Uid, thirdPartyUid, thirdPartyType, new R2Callback<ResponseBindThirdPartyUidData>() {
            @Override
            public void onSuccess(ResponseBindThirdPartyUidData result) {
                // 200 is this helper's own success code, not one taken from the response.
                quitOnBindCompleted(200, "success", result);
            }

            @Override
            public void onError(R2Error error) {
                // Logging out first leaves the third party signed out after a failed bind.
                logoutThirdParty();
                quitOnBindCompleted(parseErrorCode(error), error.getDesc(), null);
            }

            @Override
            public void onCancel() {
                logoutThirdParty();
                quitOnBindCompleted(-600, "operation cancel", null);
            }
        });
        bind.executeAsync();
    }

    protected void switchWithThirdPartyUid(final String thirdPartyUid, final String thirdPartyType) {
        R2Logger.i("switchWithThirdPartyUid() called in the thread = " + Thread.currentThread().getId());
        R2IdsRelationshipQuery query = new R2IdsRelationshipQuery(mAct.getApplicationContext(), thirdPartyUid, thirdPartyType, new R2Callback<ResponseQueryIdsRelationshipData>() {
            @Override
            public void onSuccess(ResponseQueryIdsRelationshipData result) {
                // Only a linked R2 uid leads to the login; an empty result ends with -603 and no
                // logout.
                if (result != null && !TextUtils.isEmpty(result.getR2Uid())) {
                    loginWithThirdPartyUid(thirdPartyUid, thirdPartyType, new R2Callback<ResponseLoginData>() {
                        @Override
                        public void onSuccess(ResponseLoginData loginData) {
                            quitOnSwitchCompleted(200, "success", loginData);
                        }

                        @Override
                        public void onError(R2Error error) {
                            logoutThirdParty();
                            quitOnSwitchCompleted(parseErrorCode(error), error.getDesc(), null);
                        }

                        @Override
                        public void onCancel() {
                            logoutThirdParty();
                            quitOnSwitchCompleted(-600, "operation cancel", null);
                        }
                    });
                } else {
                    quitOnSwitchCompleted(-603, "unknown error", null);
                }
            }

            @Override
            public void onError(R2Error error) {
                logoutThirdParty();
                quitOnSwitchCompleted(parseErrorCode(error), error.getDesc(), null);
            }

            @Override
            public void onCancel() {
                logoutThirdParty();
                quitOnSwitchCompleted(-600, "operation cancel", null);
            }
        });
        query.executeAsync();
    }

    private void loginWithThirdPartyUid(final String thirdPartyUid, final String thirdPartyType, final R2Callback<ResponseLoginData> callback) {
        R2Logger.i("loginWithThirdPartyUid() called in the thread = " + Thread.currentThread().getId());
        // The login result goes straight to the callback passed in; this method reports nothing
        // itself.
        R2Login r2Login = new R2Login(mAct.getApplicationContext(), callback);
        r2Login.initThirdPartyUidLoginData(thirdPartyUid, thirdPartyType);
        r2Login.setRequestUrl(R2RequestURL.LOGIN.getUrl());
        r2Login.executeAsync();
    }

    protected void quitOnBindCompleted(int code, String msg, ResponseBindThirdPartyUidData bindData) {
        if (mBindCallback != null) {
            mBindCallback.onCompleted(code, msg, bindData);
        }
    }

    protected void quitOnSwitchCompleted(int code, String msg, ResponseLoginData switchData) {
        if (mSwitchCallback != null) {
            mSwitchCallback.onCompleted(code, msg, switchData);
        }
    }

    private int parseErrorCode(R2Error error) {
        // Example: "1008" gives 1008, while a null or non-numeric code keeps -603, the same code
        // used when no R2 uid is found.
        int code = -603;
        String codeStr = error.getCode();
        try {
            code = Integer.parseInt(codeStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return code;
    }
}
