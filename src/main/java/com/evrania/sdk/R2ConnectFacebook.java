/*
 * Binds the current r2Uid to a Facebook uid and reports the outcome through R2ConnectFbCallback,
 * with a loading dialog shown while requests run. doConnect sends an async bind request. Success
 * reports onBindSuccess and most errors report onError. Codes 1008, 1009 and 1010 instead ask the
 * user whether to switch to, or create, the account tied to the Facebook uid. If the user
 * confirms, a login with that uid runs in an R2SdkAsyncTask and its result goes to onLoginSuccess
 * or onError. The flags isCancelled and cancelledWithQuit are shared by the dialog's cancel
 * listener and every finishing path, so that onCancel is reported only when the dialog is
 * dismissed by something other than this class's own code.
 */
package com.evrania.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.callbacks.R2ConnectFbCallback;
import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.common.utils.R2SdkAsyncTask;
import com.evrania.sdk.config.R2Constants;
import com.evrania.sdk.config.R2RequestURL;
import com.evrania.sdk.entity.R2Error;
import com.evrania.sdk.entity.response.ResponseBindThirdPartyUidData;
import com.evrania.sdk.entity.response.ResponseLoginData;
import com.evrania.sdk.widget.R2LoadingView;

public class R2ConnectFacebook {
    private Activity mAct;
    private Context mCtx;
    private String mR2Uid, mFbUid;
    private R2ConnectFbCallback mCallback;

    /**
     * Set true by the loading dialog's listener on any cancel, including the ones this class makes
     * itself. The error handlers and doRequest read it so that nothing new starts once the dialog
     * has been cancelled.
     */
    private volatile boolean isCancelled = false;
    /**
     * True while a dialog is open. Every finishing path clears it before cancelling the dialog, so
     * the listener calls mCallback.onCancel only when the dialog was cancelled by something other
     * than this class's code.
     */
    private volatile boolean cancelledWithQuit = true;//手动cancel调progressDialog,此变量为false
    /**
     * system default progress dialog used when sending login request to our server, hide it, while finishing connection
     */
    private R2LoadingView dialog = null;
    /**
     * Read each time the dialog would be shown or cancelled. When it is false, no dialog exists,
     * so isCancelled is never set and no dialog-driven cancel is reported.
     */
    private boolean isProgressDialogUsed = true;

    /**
     * The Activity is kept for building dialogs, and its application context is used for resources
     * and requests.
     */
    public R2ConnectFacebook(Activity act, String r2Uid, String fbUid, R2ConnectFbCallback callback) {
        mAct = act;
        mCtx = act.getApplicationContext();
        mR2Uid = r2Uid;
        mFbUid = fbUid;
        mCallback = callback;
    }

    public boolean isProgressDialogUsed() {
        return isProgressDialogUsed;
    }

    public void setProgressDialogUsed(boolean progressDialogUsed) {
        isProgressDialogUsed = progressDialogUsed;
    }

    /**
     * Replaces any open dialog. The old one loses its listener before it is cancelled, because
     * that listener runs later, after the flags below are reset, and would report a user cancel.
     */
    private void showSystemDefaultProgressDialog() {
        if (isProgressDialogUsed) {
            if (dialog != null) {
                cancelledWithQuit = false;
                dialog.setOnCancelListener(null);
                dialog.cancel();
                dialog = null;
            }

            dialog = new R2LoadingView(mAct);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    isCancelled = true;
                    R2Logger.e("progressDialog is cancelled,now isCancelled = true");
                    if (cancelledWithQuit) {
                        mCallback.onCancel();
                    }
                }
            });
            // The flags are reset only after the old dialog is gone and the new listener is set,
            // so the fresh dialog starts uncancelled and a cancel of it by the user is reported.
            isCancelled = false;
            cancelledWithQuit = true;
            dialog.show();
        }
    }

    /**
     * This uses cancel, not dismiss, so the listener still runs and sets isCancelled. Callers
     * clear cancelledWithQuit first so that no duplicate onCancel is reported.
     */
    private void cancelSystemDefaultProgressDialog() {
        if (isProgressDialogUsed) {
            if (dialog != null) {
                dialog.cancel();
            }
        }
    }

    public void doConnect() {
        showSystemDefaultProgressDialog();


        // Type "2" is the same value R2Login is given below along with the Facebook uid.
        new R2ThirdPartyUidBind(mCtx, mR2Uid, mFbUid, "2", new R2Callback<ResponseBindThirdPartyUidData>() {

            @Override
            public void onSuccess(ResponseBindThirdPartyUidData result) {
                R2Logger.e("bind r2Uid and fbUid success, so bind Facebook success with current r2Uid");
                mCallback.onBindSuccess(result);
                // The flag is cleared after the success report but before the cancel, so the
                // dialog's listener does not add a cancel to it.
                cancelledWithQuit = false;
                cancelSystemDefaultProgressDialog();
            }

            @Override
            public void onError(R2Error error) {
                R2Logger.e("bind r2Uid and fbUid failed");
                // For codes 1008, 1009 and 1010 the loading dialog stays open while the prompt is
                // shown. Any other code ends the flow with onError.
                switch (error.getCode()) {
                    case "1010":
                        handle1010Error();
                        break;
                    case "1009":
                        handle1009Error();
                        break;
                    case "1008":
                        handle1008Error();
                        break;
                    default:
                        mCallback.onError(error);
                        cancelledWithQuit = false;
                        cancelSystemDefaultProgressDialog();
                        break;
                }
            }

            @Override
            public void onCancel() {
                R2Logger.e("bind r2Uid and fbUid cancel");
                mCallback.onCancel();
                cancelledWithQuit = false;
                cancelSystemDefaultProgressDialog();
            }
        }).executeAsync();


    }

    /**
     * If the dialog was already cancelled by the user, onCancel has been reported and no prompt is
     * shown. This check is shared by all three error handlers.
     */
    private void handle1009Error() {
        if (!isCancelled) {
            showAccountSwitchDialog(getStringId(mCtx, "r2_as_dialog_switch_fb_account_hint"));
        }
    }

    private void handle1008Error() {
        if (!isCancelled) {
            showAccountSwitchDialog(getStringId(mCtx, "r2_as_dialog_create_fb_account_hint"));
        }
    }

    private void handle1010Error() {
        if (!isCancelled) {
            showAccountSwitchDialog(getStringId(mCtx, "r2_as_dialog_switch_fb_account_hint"));
        }
    }

    /**
     * The dialog is not cancelable, so the flow goes on only through one of its two buttons.
     */
    private void showAccountSwitchDialog(int resId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mAct);
        builder.setMessage(resId);
        builder.setCancelable(false);
        builder.setPositiveButton(getStringId(mCtx, "r2_as_dialog_confirm"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                R2Logger.e("user switches or creates the another r2Uid");
                // The callback is null because doRequest reads the login result from executeSync
                // rather than from async callbacks.
                R2Login r2Login = new R2Login(mCtx, null);
                r2Login.initThirdPartyUidLoginData(mFbUid, "2");
                r2Login.setRequestUrl(R2RequestURL.LOGIN.getUrl());
                // Replacing the open dialog detaches its listener first, so closing it here
                // reports no cancel.
                showSystemDefaultProgressDialog();
                doRequest(r2Login);
            }
        });
        builder.setNegativeButton(getStringId(mCtx, "r2_as_dialog_cancel"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                R2Logger.e("user cancels to switch or create the another r2Uid, so connecting with facebook is considered to be a cancel operation");
                mCallback.onCancel();
                cancelledWithQuit = false;
                cancelSystemDefaultProgressDialog();
            }
        });
        builder.create().show();
    }

    R2SdkAsyncTask<ResponseLoginData> loginWithR2SdkAsyncTask = null;

    /**
     * Any earlier login task is cancelled first, so only one task is held at a time. No task
     * starts after a user cancel.
     */
    private void doRequest(final R2Login r2Login) {
        if (loginWithR2SdkAsyncTask != null) {
            loginWithR2SdkAsyncTask.cancel(true);
            loginWithR2SdkAsyncTask = null;
        }
        if (!isCancelled) {
            loginWithR2SdkAsyncTask = new R2SdkAsyncTask<ResponseLoginData>() {
                @Override
                public Activity getOwnerActivity() {
                    return mAct;
                }

                @Override
                protected ResponseLoginData doInBackground() {
                    // executeSync makes the network call through NetworkImpl and parses the
                    // response.
                    return r2Login != null ? r2Login.executeSync() : null;
                }

                @Override
                protected void onPostExecute(ResponseLoginData responseLoginData) {
                    // The dialog is closed with its cancel report suppressed before the result is
                    // handed to handleResponse.
                    cancelledWithQuit = false;
                    cancelSystemDefaultProgressDialog();
                    handleResponse(responseLoginData);
                }

                // A cancelled task reports nothing to mCallback.
                @Override
                protected void onCancelled() {

                }
            };
            loginWithR2SdkAsyncTask.execute();
        }
    }

    /**
     * Reports the login with the Facebook uid: success, or the server's error.
     */
    private void handleResponse(ResponseLoginData responseLoginData) {
        // Success means a code equal to R2Constants.RESPONSE_OK. A non-null response with any
        // other code passes on its own code and description, and a null response becomes code
        // "-1".
        if (responseLoginData != null && R2Constants.RESPONSE_OK.equals(responseLoginData.getCode())) {
            R2Logger.e("login with fbUid success");
            mCallback.onLoginSuccess(responseLoginData);
        } else if (responseLoginData != null) {
            mCallback.onError(new R2Error(responseLoginData.getCode(), responseLoginData.getDesc()));
        } else {
            mCallback.onError(new R2Error("-1", "no response from the server"));
        }
    }


    /**
     * The string resource is looked up by name in the app's package at runtime, and Android
     * returns 0 when no resource has that name.
     */
    private int getStringId(Context context, String name) {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }
}
