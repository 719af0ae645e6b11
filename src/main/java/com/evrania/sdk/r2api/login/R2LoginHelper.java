/*
 * Runs a login request for a host activity, either with a temporary uid or with a token, and
 * reports the result through an R2APICallback on the main thread. A subclass's doLogin calls one
 * of the two starters. Each starter shows the loading dialog when it is enabled, builds an R2Login
 * aimed at the login URL, and hands it to doRequest. doRequest runs the request on a background
 * task whose result goes through handleResponse to quitOnCompleted. The dialog's cancel listener,
 * the starters and quitOnCompleted share the isCancelled and cancelledWithQuit flags, which decide
 * whether a request is sent and whether a cancel or a completion reaches the callback.
 */
package com.evrania.sdk.r2api.login;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.evrania.sdk.R2Login;
import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.common.utils.R2SdkAsyncTask;
import com.evrania.sdk.config.R2Constants;
import com.evrania.sdk.config.R2RequestURL;
import com.evrania.sdk.entity.response.ResponseLoginData;
import com.evrania.sdk.r2api.callback.R2APICallback;
import com.evrania.sdk.r2api.util.R2APINewTempLoginUtil;
import com.evrania.sdk.widget.R2LoadingView;

public abstract class R2LoginHelper
{
    /**
     * Bound to the main looper, so results posted from the cancel listener and from
     * quitOnCompleted reach the callback on the main thread.
     */
    private Handler mHandler;

    protected Activity mMainAct;

    /**
     * Set by the dialog's cancel listener; once true, it stops a starter from sending a request
     * and stops quitOnCompleted from posting a result.
     */
    private volatile boolean isCancelled = false;
    /**
     * Decides whether a dialog cancel reports -600; quitOnCompleted clears it before it dismisses
     * its own dialog.
     */
    private volatile boolean cancelledWithQuit = true;

    /**
     * Created only while isProgressDialogUsed is true; stays null otherwise.
     */
    private R2LoadingView dialog = null;
    private boolean isProgressDialogUsed = true;

    private R2Login mR2Login;
    private R2APICallback<ResponseLoginData> mLoginCallback;

    /**
     * Holds the task last started by doRequest, so a new request can cancel the one still running.
     */
    R2SdkAsyncTask<ResponseLoginData> loginWithR2SdkAsyncTask = null;

    /**
     * Read inside doInBackground to decide whether the temporary uid is added before the request
     * is sent.
     */
    private boolean isTempLogin;

    private ResponseLoginData responseLoginData = null;


    public R2LoginHelper(Activity act, R2APICallback<ResponseLoginData> callback)
    {
        mMainAct =act;
        mLoginCallback = callback;
        mHandler = new Handler(Looper.getMainLooper());
    }

    public boolean isProgressDialogUsed() {
        return isProgressDialogUsed;
    }

    /**设置是否使用SDK自己的默认ProgressDialog
     * @param isProgressDialogUsed
     */
    public void setProgressDialogUsed(boolean isProgressDialogUsed)
    {
        this.isProgressDialogUsed = isProgressDialogUsed;
    }

    /**
     * Replaces any earlier dialog with a new one and resets both flags, so each login starts out
     * not cancelled. With the dialog turned off, nothing happens here and the flags keep their old
     * values.
     */
    private void showSystemDefaultProgressDialog()
    {
        if(isProgressDialogUsed)
        {
            if(dialog != null)
            {
                // The replaced dialog loses its listener first: it would run later, after the
                // flags are reset, and report a user cancel of the new login.
                cancelledWithQuit = false;
                dialog.setOnCancelListener(null);
                dialog.cancel();
                dialog = null;
            }

            dialog = new R2LoadingView(mMainAct);

            // Back presses can't cancel the dialog, but a cancel() call from code still runs the
            // listener below.
            dialog.setCancelable(false);
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    isCancelled =true;
                    R2Logger.e("progressDialog is cancelled,now isCancelled = true");

                    if(cancelledWithQuit)
                    {
                        mHandler.post(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        if(mLoginCallback != null){
                                            mLoginCallback.onCompleted(-600,"operation cancel",null);
                                        }
                                    }
                                }
                        );
                    }

                }
            });

            // Needed after each completed login: quitOnCompleted cancels the old dialog, and its
            // listener sets isCancelled to true. Without this reset, the next doTokenLogin would
            // find isCancelled true and send nothing.
            isCancelled =false;
            cancelledWithQuit = true;

            // The flags are already reset, so the request still goes out when the activity is
            // finishing and no dialog is shown.
            if(!mMainAct.isFinishing())
            {
                dialog.show();
            }
        }
    }


    /**
     * cancel() runs the listener, which sets isCancelled; quitOnCompleted clears cancelledWithQuit
     * first, so this dismissal posts no -600.
     */
    private void cancelSystemDefaultProgressDialog()
    {
        if(isProgressDialogUsed && !mMainAct.isFinishing())
        {
            if (dialog !=null && dialog.isShowing())
            {
                dialog.cancel();
            }
        }

    }



    /**
     * Only the mode is recorded here; the uid itself is read later, on the background thread.
     */
    protected void doTempLoginUidLogin(){
        isTempLogin = true;
        showSystemDefaultProgressDialog();
        // A true flag here means the login is dropped before any R2Login is built.
        if(!isCancelled)
        {
            R2Logger.i("doTempLoginUidLogin() is called");
            mR2Login = new R2Login(mMainAct.getApplicationContext(),null);
            mR2Login.setRequestUrl(getNewLoginRequestURL());
            doRequest();
        }
    }

    protected void doTokenLogin(String token){
        isTempLogin = false;
        showSystemDefaultProgressDialog();
        if(!isCancelled)
        {
            R2Logger.d("doTokenLogin() is called");
            mR2Login = new R2Login(mMainAct.getApplicationContext(),null);
            mR2Login.initTokenLoginData(token, "", "");
            mR2Login.setRequestUrl(getNewLoginRequestURL());
            doRequest();
        }
    }

    private String getNewLoginRequestURL(){

        return R2RequestURL.LOGIN.getUrl();
    }

    /**
     * Keeps a single task: any earlier one is cancelled and dropped before the new one is created.
     */
    private void doRequest()
    {
        if(loginWithR2SdkAsyncTask != null)
        {
            loginWithR2SdkAsyncTask.cancel(true);
            loginWithR2SdkAsyncTask = null;
        }
        if(!isCancelled)
        {
            loginWithR2SdkAsyncTask = new R2SdkAsyncTask<ResponseLoginData>()
            {
                @Override
                public Activity getOwnerActivity() {
                    return mMainAct;
                }

                @Override
                protected ResponseLoginData doInBackground() {
                    ResponseLoginData loginResponse = null;
                    if(mR2Login != null)
                    {
                        // For a temp login the uid is read and set on the background thread, right
                        // before the blocking executeSync call.
                        if(isTempLogin){
                            String uid = R2APINewTempLoginUtil.getTempLoginId(mMainAct.getApplicationContext());
                            mR2Login.initThirdPartyUidLoginData(uid,"5");
                        }

                        loginResponse = mR2Login.executeSync();
                    }
                    // Returns null when no R2Login was built; handleResponse turns null into -603
                    // with "unknown error".
                    return loginResponse;
                }

                @Override
                protected void onPostExecute(ResponseLoginData result) {

                    handleResponse(result);
                }

                // A cancelled task sends nothing to the callback.
                @Override
                protected void onCancelled()
                {

                }
            };

            loginWithR2SdkAsyncTask.execute();
        }
    }

    /**
     * Server code "0" reports 200 with the login data; another code is passed on with the
     * server's message, and a missing or unparsable response gives -603.
     */
    protected void handleResponse(ResponseLoginData responseLoginData)
    {
        this.responseLoginData = responseLoginData;
        if (responseLoginData != null && R2Constants.RESPONSE_OK.equals(responseLoginData.getCode()))
        {
            quitOnCompleted(200, "success", responseLoginData);
            return;
        }
        int code = -603;
        String msg = "unknown error";
        if (responseLoginData != null)
        {
            msg = responseLoginData.getDesc();
            try
            {
                // For example, a code of "1001" is passed on as 1001 with the server's desc. A
                // non-numeric code such as "abc" fails to parse, keeps -603 and is logged, but the
                // server's desc is still passed on.
                code = Integer.parseInt(responseLoginData.getCode());
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        quitOnCompleted(code, msg, null);
    }

    /**
     * Does nothing once isCancelled is set, so a result that arrives after a dialog cancel is
     * dropped.
     */
    private void quitOnCompleted(final int errCode , final String errMsg, final ResponseLoginData loginData){

        if(!isCancelled)
        {
            mHandler.post(
                    new Runnable() {
                        @Override
                        public void run() {
                            // Cleared before the dialog is dismissed, so the cancel listener does
                            // not post a second, -600 result. The listener still sets isCancelled,
                            // which the next showSystemDefaultProgressDialog resets.
                            cancelledWithQuit = false;
                            cancelSystemDefaultProgressDialog();

                            if(mLoginCallback != null){
                                mLoginCallback.onCompleted(errCode,errMsg,loginData);
                            }
                        }
                    }
            );
        }

    }


    /**
     * Left to subclasses; the protected starters shown here are doTempLoginUidLogin and
     * doTokenLogin.
     */
    public abstract void doLogin();

}
