/*
 * Google Games variant of the bound-uid login helper, using type "3". doThirdPartyLogin either
 * skips the sign-in when checkFacebookToken is set and Facebook is logged in, or starts the
 * no-plus or normal Google Games sign-in. googleGamesLoginCallback then decides what happens next.
 * A non-empty Google uid goes to onThirdPartyLoginFinished. An empty uid, an error, or enough
 * cancels continue the login with an empty uid instead. A cancel below the threshold calls
 * quitOnCancel. The cancel count is stored in shared preferences, so it survives restarts until a
 * successful sign-in resets it to 0.
 */
package com.evrania.sdk;

import android.app.Activity;
import android.text.TextUtils;

import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.common.utils.SharedPreferenceUtil;
import com.evrania.sdk.entity.response.ResponseLoginData;
import com.evrania.sdk.facebook.R2FacebookApi;
import com.evrania.sdk.google.games.R2GoogleGamesApi;
import com.evrania.sdk.google.games.callbacks.R2GoogleGamesLoginCallback;
import com.evrania.sdk.google.games.entity.R2GoogleGamesLoginError;
import com.evrania.sdk.google.games.entity.R2GoogleGamesLoginResult;

public class R2LoginWithGoogleGames extends R2LoginWithThirdPartyUidBindedHelper {

    /**
     * Stays false unless a constructor that takes it is used.
     */
    private boolean checkFacebookToken;
    /**
     * The cancel threshold; it is only used when isCheckTempLoginCount is true.
     */
    private int checkTempLoginCount;
    private boolean noPlus;
    /**
     * True only when the constructor received a count above 0.
     */
    private boolean isCheckTempLoginCount;

    public R2LoginWithGoogleGames(Activity act, R2Callback<ResponseLoginData> loginCallback) {
        super(act, "3", loginCallback);
    }

    public R2LoginWithGoogleGames(Activity act, boolean checkFacebookToken, R2Callback<ResponseLoginData> loginCallback) {
        this(act, loginCallback);
        this.checkFacebookToken = checkFacebookToken;
    }

    public R2LoginWithGoogleGames(Activity act, boolean checkFacebookToken, int checkTempLoginCount, R2Callback<ResponseLoginData> loginCallback) {
        this(act, loginCallback);
        this.checkFacebookToken = checkFacebookToken;
        this.checkTempLoginCount = checkTempLoginCount;
        this.isCheckTempLoginCount = true;
        // A count of 0 or less turns the threshold off, so every cancel then ends in quitOnCancel.
        if (checkTempLoginCount <= 0) {
            isCheckTempLoginCount = false;
        }
    }

    public R2LoginWithGoogleGames(Activity act, boolean checkFacebookToken, int checkTempLoginCount, boolean noPlus, R2Callback<ResponseLoginData> loginCallback) {
        this(act, checkFacebookToken, checkTempLoginCount, loginCallback);
        this.noPlus = noPlus;

    }

    private R2GoogleGamesLoginCallback googleGamesLoginCallback = new R2GoogleGamesLoginCallback() {

        @Override
        public void onSuccess(R2GoogleGamesLoginResult rst) {
            R2Logger.i("LoginWithGoogleGames Succeeded.");
            // Resetting the count on success means the threshold counts cancels made since the
            // last successful sign-in.
            SharedPreferenceUtil.putInt(mainActivity.getApplicationContext(), "googlegame_login_cancel_count", 0);
            String thirdPartyUid = "";
            // A null result or a null uid is treated as an empty uid and leads to the empty-uid
            // login.
            if (rst != null) {
                thirdPartyUid = rst.getGoogleUid();
                if (thirdPartyUid == null) {
                    thirdPartyUid = "";
                }
            }
            if (TextUtils.isEmpty(thirdPartyUid)) {
                doTokenOrTempLogin();
            } else {
                onThirdPartyLoginFinished(thirdPartyUid);
            }

        }

        /**
         * Each cancel is counted; once the count reaches checkTempLoginCount the login goes on as a
         * token or temp login instead of ending as a cancel.
         */
        @Override
        public void onCancel() {
            int cancelCount = SharedPreferenceUtil.getInt(mainActivity.getApplicationContext(), "googlegame_login_cancel_count", 0) + 1;
            SharedPreferenceUtil.putInt(mainActivity.getApplicationContext(), "googlegame_login_cancel_count", cancelCount);
            R2Logger.i("LoginWithGoogleGames Canceled, count = " + cancelCount);
            // For example, with checkTempLoginCount 2 and a stored count of 0, the first cancel
            // stores 1, which is below 2, so it quits. The next cancel stores 2, which reaches 2,
            // so the login goes on with an empty uid.
            if (isCheckTempLoginCount && cancelCount >= checkTempLoginCount) {
                doTokenOrTempLogin();
            } else {
                quitOnCancel();
            }
        }

        @Override
        public void onError(R2GoogleGamesLoginError rst) {
            R2Logger.e("GLoginWithGoogleGames failed [code:" + rst.getCode() + "desc=" + rst.getDescription() + "]");
            // Unlike a cancel, an error never quits: it always continues the login with an empty
            // uid.
            doTokenOrTempLogin();

        }
    };

    private void doTokenOrTempLogin() {
        //没有拿到google uid时，仍以空的第三方uid继续登录
        R2Logger.e("doTokenOrTempLogin() called");
        onThirdPartyLoginFinished("");
    }

    /**
     * With checkFacebookToken, a player still logged in to Facebook is not asked to sign in to
     * Google: the login goes on with the saved token.
     */
    @Override
    public void doThirdPartyLogin() {
        if (checkFacebookToken && R2FacebookApi.isFbLoggedIn(mainActivity.getApplicationContext())) {
            R2Logger.i("Facebook is logged in, so the Google Games login is skipped");
            doTokenOrTempLogin();
        } else if (noPlus) {
            // The noPlus flag, set only by the five-argument constructor, picks the other sign-in
            // entry point; both report to the same callback.
            R2GoogleGamesApi.doGoogleGamesLoginNoPlus(mainActivity, googleGamesLoginCallback);
        } else {
            R2GoogleGamesApi.doGoogleGamesLogin(mainActivity, googleGamesLoginCallback);
        }
    }

}
