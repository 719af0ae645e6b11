/*
 * Runs a two-stage login: a subclass performs the third-party sign-in, then the server login is
 * sent either with a saved login token or with the third-party UID. doLogin creates a main-looper
 * handler and calls doThirdPartyLogin; the subclass then calls onThirdPartyLoginFinished, which
 * shows the loading dialog and builds an R2Login request that a background task executes.
 * handleResponse turns the answer into a caller callback, posted through the handler. The dialog's
 * cancel listener and two volatile flags tell a player's cancel, reported as onCancel, from a quit
 * method's cancel, which reports its own result instead.
 */
package com.evrania.sdk;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;

import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.common.utils.R2NewLoginTokenUtil;
import com.evrania.sdk.common.utils.R2SdkAsyncTask;
import com.evrania.sdk.config.R2RequestURL;
import com.evrania.sdk.entity.R2Error;
import com.evrania.sdk.entity.response.ResponseLoginData;
import com.evrania.sdk.widget.R2LoadingView;

public abstract class R2NewLoginWithThirdPartyUidBindedHelper {

    /**
     * Set when the loading dialog is cancelled, by the player or by a quit method, and cleared
     * when a new dialog is shown; every later step checks it and stops.
     */
    private volatile boolean isCancelled = false;
    /**
     * True means a dialog cancel came from the player and is reported as onCancel; the quit
     * methods clear it before cancelling the dialog so only their own callback reaches the caller.
     */
    private volatile boolean cancelledWithQuit = true;
    private R2LoadingView dialog = null;
    /**
     * When false no dialog is shown or cancelled, so the dialog code here never changes either
     * flag.
     */
    private boolean isProgressDialogUsed = true;
    public Activity mainActivity = null;
    private Handler handler = null;
    private String requestThirdPartyUidType = "";
    public R2Callback<ResponseLoginData> loginCallback = null;
    /**
     * Filled by handleResponse and read later by the runnable that quitOnError posts.
     */
    R2Error r2Error = null;
    private R2Login r2Login = null;
    R2SdkAsyncTask<ResponseLoginData> loginWithR2SdkAsyncTask = null;
    private ResponseLoginData responseLoginData = null;

    public R2NewLoginWithThirdPartyUidBindedHelper(Activity act, String type, R2Callback<ResponseLoginData> callback) {
        this.mainActivity = act;
        this.requestThirdPartyUidType = type;
        this.loginCallback = callback;
        r2Error = new R2Error();
    }

    public boolean isProgressDialogUsed() {
        return isProgressDialogUsed;
    }

    public void setProgressDialogUsed(boolean isProgressDialogUsed) {
        this.isProgressDialogUsed = isProgressDialogUsed;
    }

    private void showSystemDefaultProgressDialog() {
        if (mainActivity != null && !mainActivity.isFinishing() && isProgressDialogUsed) {
            if (dialog != null) {
                // The old dialog loses its listener first: it would run later, after the flags
                // below are reset, and report a user cancel of the new login.
                cancelledWithQuit = false;
                dialog.setOnCancelListener(null);
                dialog.cancel();
                dialog = null;
            }
            dialog = new R2LoadingView(mainActivity);
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    isCancelled = true;
                    R2Logger.e("progressDialog is cancelled,now isCancelled = true");
                    if (cancelledWithQuit)
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                loginCallback.onCancel();
                            }
                        });
                }
            });
            // Reset once the new dialog is set up: a cancel of an earlier dialog, including one
            // made by a quit method, leaves isCancelled true, and doTokenLogin,
            // doThirdPartyUidLogin and doRequest would then skip the new request.
            isCancelled = false;
            cancelledWithQuit = true;
            dialog.show();
        }
    }

    private void cancelSystemDefaultProgressDialog() {
        // Cancelling fires the dialog's listener, which sets isCancelled so any later response is
        // ignored.
        if (isProgressDialogUsed && dialog != null)
            dialog.cancel();
    }

    /**
     * Called by doLogin; the server request starts only when the implementation later calls
     * onThirdPartyLoginFinished.
     */
    public abstract void doThirdPartyLogin();

    /**
     * 如果tp_uid为空，使用登录Token登录。 如果tp_uid不为空，跳过登录Token，直接使用第三方UID登录
     *
     */
    public void onThirdPartyLoginFinished(String tp_uid) {
        showSystemDefaultProgressDialog();
        // TextUtils.isEmpty is true for null as well as an empty string, so a null UID also takes
        // the token path.
        if (TextUtils.isEmpty(tp_uid))
            doTokenLogin();
        else
            doThirdPartyUidLogin(tp_uid);
    }

    /**
     * 使用系统默认登陆TokenService登陆
     */
    private void doTokenLogin() {
        if (!isCancelled) {
            R2Logger.i("doTokenLogin() is called");
            r2Login = new R2Login(mainActivity.getApplicationContext(), null);
            // The token is read through the same utility that handleResponse uses to save the
            // token of a successful login.
            r2Login.initTokenLoginData(R2NewLoginTokenUtil.getLoginToken(mainActivity.getApplicationContext()), "", "");
            r2Login.setRequestUrl(getNewLoginRequestURL());
            doRequest();
        }
    }

    /**
     * 通过验证第三方UID，进行登陆
     */
    private void doThirdPartyUidLogin(String tp_uid) {
        if (!isCancelled) {
            R2Logger.i("doThirdPartyUidLogin() is called");
            r2Login = new R2Login(mainActivity.getApplicationContext(), null);
            r2Login.initThirdPartyUidLoginData(tp_uid, requestThirdPartyUidType);
            r2Login.setRequestUrl(getNewLoginRequestURL());
            doRequest();
        }
    }

    private String getNewLoginRequestURL() {
        return R2RequestURL.LOGIN.getUrl();
    }

    /**
     * 线程请求，同步调用
     */
    private void doRequest() {
        // Any earlier task is cancelled and dropped first, so the field refers only to the request
        // started below.
        if (loginWithR2SdkAsyncTask != null) {
            loginWithR2SdkAsyncTask.cancel(true);
            loginWithR2SdkAsyncTask = null;
        }

        if (!isCancelled) {
            loginWithR2SdkAsyncTask = new R2SdkAsyncTask<ResponseLoginData>() {

                @Override
                protected void onCancelled() {
                }

                @Override
                public Activity getOwnerActivity() {
                    return mainActivity;
                }

                @Override
                protected ResponseLoginData doInBackground() {
                    // With no request built the task yields null, which handleResponse reports as
                    // error -1.
                    if (r2Login != null)
                        return r2Login.executeSync();
                    else
                        return null;
                }

                @Override
                protected void onPostExecute(ResponseLoginData responseLoginData) {
                    handleResponse(responseLoginData);
                }
            };
            loginWithR2SdkAsyncTask.execute();
        }
    }

    /**
     * Quit and not show progress dialog
     */
    private void quitOnSuccess() {
        if (!isCancelled)
            handler.post(new Runnable() {

                @Override
                public void run() {
                    // Cleared before the dialog is cancelled, so the cancel listener only sets
                    // isCancelled and does not post a second, onCancel callback after onSuccess.
                    cancelledWithQuit = false;
                    cancelSystemDefaultProgressDialog();
                    loginCallback.onSuccess(responseLoginData);
                }
            });
    }

    /**
     * Quit and not show progress dialog
     */
    private void quitOnError() {
        if (!isCancelled)
            handler.post(new Runnable() {

                @Override
                public void run() {
                    cancelledWithQuit = false;
                    cancelSystemDefaultProgressDialog();
                    loginCallback.onError(r2Error);
                }
            });
    }

    /**
     * Same sequence as quitOnSuccess, ending with the caller's onCancel instead of a result.
     */
    private void quitOnCancel() {
        if (!isCancelled)
            handler.post(new Runnable() {

                @Override
                public void run() {
                    cancelledWithQuit = false;
                    cancelSystemDefaultProgressDialog();
                    loginCallback.onCancel();
                }
            });
    }

    /**
     * Success saves the token; any other answer is reported as the server's error.
     */
    private void handleResponse(ResponseLoginData responseLoginData) {
        // A response that arrives after the dialog was cancelled is dropped without any callback.
        if (isCancelled) {
            return;
        }
        if (responseLoginData == null) {
            r2Error = new R2Error("-1", "no response from the server");
            quitOnError();
        } else if (responseLoginData.isSuccess()) {
            // Kept in the field because the runnable posted by quitOnSuccess reads it after this
            // method returns.
            this.responseLoginData = responseLoginData;
            R2NewLoginTokenUtil.saveOrUpdateLoginToken(mainActivity.getApplicationContext(), responseLoginData.getToken());
            quitOnSuccess();
        } else {
            r2Error = new R2Error(responseLoginData.getCode(), responseLoginData.getDesc());
            quitOnError();
        }
    }

    public void doLogin() {
        // The handler must exist before onThirdPartyLoginFinished runs, since the dialog listener
        // and every quit method post their callback through it.
        handler = new Handler(mainActivity.getMainLooper());
        doThirdPartyLogin();
    }

}
