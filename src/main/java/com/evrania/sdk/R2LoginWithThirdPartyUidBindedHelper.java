/*
 * Drives a login that binds a third-party account to a server account. doLogin creates the
 * main-thread handler, shows the progress dialog and calls the subclass's doThirdPartyLogin, which
 * ends by calling onThirdPartyLoginFinished with the uid. A saved token then leads to a token
 * login; without one, doLoginWithoutToken tries an old temp account from shared preferences, then
 * the uid, then a temp id. Each request runs on an R2SdkAsyncTask into handleResponse, which saves
 * the token, retries after a refused token, or asks the user through a LoginChoiceDialog. The
 * quitOn methods, also called by HelperLoginCallback, post the outcome to loginCallback.
 */
package com.evrania.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;

import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.common.utils.R2NewLoginTokenUtil;
import com.evrania.sdk.common.utils.R2NewTempLoginUtil;
import com.evrania.sdk.common.utils.R2SdkAsyncTask;
import com.evrania.sdk.common.utils.UUIDFactory;
import com.evrania.sdk.config.R2Constants;
import com.evrania.sdk.config.R2RequestURL;
import com.evrania.sdk.entity.R2Error;
import com.evrania.sdk.entity.response.ResponseLoginData;
import com.evrania.sdk.widget.LoginChoiceDialog;
import com.evrania.sdk.widget.R2LoadingView;

import java.io.File;

/**
 * Base for third-party logins. A subclass performs the platform login in doThirdPartyLogin, and
 * the server request uses thirdPartyUid with requestThirdPartyUidType. Every outcome reaches
 * loginCallback through the quitOn methods.
 */
public abstract class R2LoginWithThirdPartyUidBindedHelper {
    //登录是否已被取消（进度框被取消时置为true）
    private volatile boolean isCancelled = false;
    //取消进度框时是否回调onCancel，正常结束登录前置为false
    private volatile boolean cancelledWithQuit = true;
    //系统默认的progressDialog
    private R2LoadingView dialog = null;
    //是否需要系统默认的进度框
    private boolean isProgressDialogUsed = true;

    //宿主Activity
    public Activity mainActivity = null;
    //主线程handler
    private Handler handler = null;
    //登录接口中需要传输的第三方平台类别
    private String requestThirdPartyUidType = "";
    //最终登陆回调
    public R2Callback<ResponseLoginData> loginCallback = null;
    //存放错误对象
    R2Error r2Error = null;
    // 第三方账号
    public String thirdPartyUid = "";
    // 上一次的token登录令牌
    public String r2LoginToken = "";
    // 旧的临时账号
    public String oldTempAccount = "";
    // 登录请求对象
    private R2Login r2Login = null;
    // 当前是否正在进行token登录，默认false
    private boolean isDoingTokenLogin = false;
    // 异步请求任务
    R2SdkAsyncTask<ResponseLoginData> loginWithR2SdkAsyncTask = null;
    // 登录回调结果数据
    ResponseLoginData responseLoginData = null;
    // 对话框
    LoginChoiceDialog choiceDialog = null;

    /**
     * The type goes with the uid in the uid, token and old-account requests, and "2" picks the
     * facebook hint strings; the new temp login sends "5" instead.
     */
    public R2LoginWithThirdPartyUidBindedHelper(Activity act, String type, R2Callback<ResponseLoginData> callback) {
        this.mainActivity = act;
        this.requestThirdPartyUidType = type;
        this.loginCallback = callback;

        r2Error = new R2Error();
    }

    /**
     * 是否需要显示进度条
     */
    public boolean isProgressDialogUsed() {
        return isProgressDialogUsed;
    }

    /**
     * 是否需要启用默认进度条
     * 默认启用,如开发者需要自定义，请设置此为false
     */
    public void setProgressDialogUsed(boolean isProgressDialogUsed) {
        // Read at show time and at close time, so change it only between logins; with it off
        // nothing sets isCancelled, and the user cannot cancel through this class.
        this.isProgressDialogUsed = isProgressDialogUsed;
    }

    /**
     * A replaced dialog loses its listener before it is cancelled, because that listener would run
     * later, after the flags below are reset, and cancel the new login.
     */
    private void showSystemDefaultProgressDialog() {
        if (isProgressDialogUsed) {
            if (dialog != null) {
                cancelledWithQuit = false;
                dialog.setOnCancelListener(null);
                dialog.cancel();
                dialog = null;
            }
            dialog = new R2LoadingView(mainActivity);
            dialog.setCanceledOnTouchOutside(false);
            //进度框被取消时结束等待，必要时回调onCancel
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // Both a user cancel and a quit method's dialog.cancel land here; afterwards
                    // responses, choice dialogs and quit calls are ignored until the next doLogin
                    // resets the flag.
                    isCancelled = true;
                    R2Logger.e("progressDialog is cancelled,now isCancelled = true");
                    if (cancelledWithQuit) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                loginCallback.onCancel();
                            }
                        });
                    }
                }
            });
            // Reset after any old dialog is detached, so the new login starts uncancelled and a
            // user cancel reports onCancel.
            isCancelled = false;
            cancelledWithQuit = true;
            dialog.show();
        }
    }


    /**
     * The dialog stays referenced; its cancel listener still runs and sets isCancelled.
     */
    private void cancelSystemDefaultProgressDialog() {
        if (isProgressDialogUsed && dialog != null) {
            dialog.cancel();
        }
    }

    /**
     * Shows the progress dialog, then lets the subclass sign in to its platform, which ends in
     * onThirdPartyLoginFinished.
     */
    public void doLogin() {
        // handler is null until this runs, so doLogin must come before onThirdPartyLoginFinished
        // or any quit method; each call makes a new handler.
        handler = new Handler(mainActivity.getMainLooper());
        showSystemDefaultProgressDialog();
        if (!isCancelled) {
            doThirdPartyLogin();
        }
    }

    /**
     * 第三方登录，由子类实现
     */
    public abstract void doThirdPartyLogin();

    /**
     * 第三方UID登录
     */
    private void doThirdPartyUidLogin() {
        // Also reached from the choice dialog's confirm, reusing the thirdPartyUid set in
        // onThirdPartyLoginFinished.
        if (!isCancelled) {
            R2Logger.i("doThirdPartyUidLogin() is called");
            r2Login = new R2Login(mainActivity.getApplicationContext(), null);
            r2Login.initThirdPartyUidLoginData(thirdPartyUid, requestThirdPartyUidType);
            r2Login.setRequestUrl(getNewLoginRequestURL());
            // Marks this as a non-token request, so a "1001" reply to it is reported as an error
            // rather than treated as a refused token.
            isDoingTokenLogin = false;
            doRequest();
        }
    }

    /**
     * 新的临时登录
     */
    private void doNewTempAccountLogin() {
        if (!isCancelled) {
            R2Logger.i("doNewTempAccountLogin() is called");
            r2Login = new R2Login(mainActivity.getApplicationContext(), null);
            r2Login.initNewTempLoginData();
            r2Login.setRequestUrl(getNewLoginRequestURL());
            isDoingTokenLogin = false;
            doRequest();
        }
    }

    /**
     * 新的临时登录
     */
    private void doNewTempLogin() {
        R2Logger.d("doNewTempLogin() called");
        if (!isCancelled) {
            R2Logger.i("doNewTempLogin() is called");
            r2Login = new R2Login(mainActivity.getApplicationContext(), null);
            // UUID作为第三方uid
            r2Login.initThirdPartyUidLoginData(getTempLoginId(), "5");
            r2Login.setRequestUrl(getNewLoginRequestURL());
            isDoingTokenLogin = false;
            doRequest();
        }
    }

    /**
     * 新临时登录，使用获取的临时登陆ID
     *
     * @return tempLoginId
     */
    private String getTempLoginId() {
        // Example: an empty stored id gives a new UUID, which is saved so later temp logins reuse
        // it; a stored id is saved back unchanged.
        String tempLoginId = R2NewTempLoginUtil.getTempLoginId(mainActivity.getApplicationContext());
        if (TextUtils.isEmpty(tempLoginId)) {
            tempLoginId = generateTempLoginId();
        }
        R2NewTempLoginUtil.saveTempLoginId(mainActivity.getApplicationContext(), tempLoginId);
        R2Logger.e("tempLoginId is ready");
        return tempLoginId;
    }

    /**
     * 生成uid
     *
     * @return uid
     */
    private String generateTempLoginId() {
        return UUIDFactory.generateUUID();
    }

    /**
     * This is the only request that uses the old-account URL; it sends the old temp account along
     * with the uid and its type.
     */
    private void doOldTempAccountLogin() {
        if (!isCancelled) {
            R2Logger.i("doOldTempAccountLogin() is called");
            r2Login = new R2Login(mainActivity.getApplicationContext(), null);
            r2Login.initOldTempLoginData(oldTempAccount, thirdPartyUid, requestThirdPartyUidType);
            r2Login.setRequestUrl(getOldLoginRequestURL());
            isDoingTokenLogin = false;
            doRequest();
        }
    }

    /**
     * Logs in with the saved token; a third-party uid goes along to be bound to that account.
     */
    private void doTokenLogin() {
        if (!isCancelled) {
            R2Logger.i("doTokenLogin() is called");
            r2Login = new R2Login(mainActivity.getApplicationContext(), null);
            r2Login.initTokenLoginData(r2LoginToken, thirdPartyUid, requestThirdPartyUidType);
            r2Login.setRequestUrl(getNewLoginRequestURL());
            // Set so that handleResponse treats a "1001" reply as a refused token and retries
            // without it.
            isDoingTokenLogin = true;
            doRequest();
        }
    }

    /**
     * Without a token: the old temp account, else the third-party uid, else a new temp id.
     */
    private void doLoginWithoutToken() {
        // The old temp account is read again on every call and kept in oldTempAccount for the
        // request. Example: old account "" and uid "" give a new temp login; old account "" and
        // uid "u1" give a uid login.
        SharedPreferences sp = mainActivity.getApplicationContext().getSharedPreferences(
                R2Constants.ACCOUNT.R2_OLD_TEMP_ACCOUNT_PREF_FILE_NAME, Context.MODE_PRIVATE);
        oldTempAccount = sp.getString(R2Constants.ACCOUNT.R2_OLD_TEMP_ACCOUNT_PREF_KEY_NAME, "");
        if (!TextUtils.isEmpty(oldTempAccount)) {
            doOldTempAccountLogin();
        } else if (!TextUtils.isEmpty(thirdPartyUid)) {
            doThirdPartyUidLogin();
        } else {
            doNewTempLogin();
        }
    }

    private String getNewLoginRequestURL() {
        return R2RequestURL.LOGIN.getUrl();
    }

    private String getOldLoginRequestURL() {
        return R2RequestURL.OLD_ACCOUNT_LOGIN.getUrl();
    }

    private void doRequest() {
        // 如果请求未完成，则取消请求
        if (loginWithR2SdkAsyncTask != null) {
            loginWithR2SdkAsyncTask.cancel(true);
            loginWithR2SdkAsyncTask = null;
        }
        // 没有取消登录，则异步登录
        if (!isCancelled) {
            loginWithR2SdkAsyncTask = new R2SdkAsyncTask<ResponseLoginData>() {
                @Override
                public Activity getOwnerActivity() {
                    return mainActivity;
                }

                @Override
                protected ResponseLoginData doInBackground() {
                    // A null r2Login yields null, which handleResponse reports as error "-1".
                    return r2Login != null ? r2Login.executeSync() : null;
                }

                @Override
                protected void onPostExecute(ResponseLoginData responseLoginData) {
                    // 处理响应结果
                    handleResponse(responseLoginData);
                }

                @Override
                protected void onCancelled() {
                }
            };
            loginWithR2SdkAsyncTask.execute();
        }
    }

    /**
     * 第三方登录结束的回调
     *
     * @param tokenOrUid 第三方返回的数据
     */
    public void onThirdPartyLoginFinished(final String tokenOrUid) {
        // A platform result that arrives after a cancel, or after a finished login has closed its
        // dialog, is ignored.
        if (isCancelled) {
            return;
        }
        // A null uid becomes "", so doLoginWithoutToken skips the uid branch and moves on to the
        // temp id.
        thirdPartyUid = tokenOrUid == null ? "" : tokenOrUid;
        // The token is read fresh each time, so one saved by an earlier success leads to a token
        // login that binds this uid.
        r2LoginToken = R2NewLoginTokenUtil.getLoginToken(mainActivity.getApplicationContext());
        if (!TextUtils.isEmpty(r2LoginToken)) {
            doTokenLogin();
        } else {
            doLoginWithoutToken();
        }
    }

    /**
     * 处理服务器登录返回结果
     *
     * @param responseLoginData 登录响应结果数据
     */
    private void handleResponse(ResponseLoginData responseLoginData) {
        // Dropped once cancelled, including after a quit method has closed the dialog.
        if (isCancelled) {
            return;
        }
        if (responseLoginData == null) {
            r2Error = new R2Error("-1", "no response from the server");
            quitOnError();
            return;
        }
        String code = responseLoginData.getCode();
        if (responseLoginData.isSuccess()) {
            this.responseLoginData = responseLoginData;
            // Always saved on success, so the next onThirdPartyLoginFinished goes to a token
            // login.
            R2NewLoginTokenUtil.saveOrUpdateLoginToken(mainActivity.getApplicationContext(), responseLoginData.getToken());
            quitOnSuccess();
        } else if ("1001".equals(code) && isDoingTokenLogin) {
            handle1001Error();
        } else if ("1008".equals(code)) {
            handle1008Error();
        } else if ("1009".equals(code)) {
            handle1009Error();
        } else if ("1010".equals(code)) {
            handle1010Error();
        } else {
            // Any other failure passes the server's code and description to onError.
            r2Error = new R2Error(code, responseLoginData.getDesc());
            quitOnError();
        }
    }

    /**
     * 文件删除
     *
     * @param path 路径
     */
    private void deleteTokenFile(final String path) {
        // Empty paths and missing files are skipped; a failed delete or an exception is only
        // logged, so the retry still runs.
        if (!TextUtils.isEmpty(path)) {
            try {
                File file = new File(path);
                if (file.exists()) {
                    boolean result = file.delete();
                    R2Logger.e("delete token file, path = " + path + "----- result :" + result);
                }
            } catch (Exception e) {
                R2Logger.e("deleteTokenFile called()");
                e.printStackTrace();
            }
        }
    }

    /**
     * 处理服务器错误码1001
     */
    private void handle1001Error() {
        R2Logger.e("the login token is no longer valid, so it is removed");
        Context ctx = mainActivity.getApplicationContext();
        // Both token paths are removed and the field is cleared; doLoginWithoutToken then resets
        // isDoingTokenLogin, so a second "1001" becomes an error and the retry happens at most
        // once.
        deleteTokenFile(R2NewLoginTokenUtil.getAppFilePath(ctx));
        deleteTokenFile(R2Constants.getNewTokenSavePath(ctx));
        r2LoginToken = "";
        doLoginWithoutToken();
    }

    /**
     * 服务器错误码1008
     * 弹窗提示创建账号，点击确定后，使用当前三方账号登录
     */
    private void handle1008Error() {
        if (!isCancelled) {
            showAccountSwitchDialog(getCreateNewAccountHintId());
        }
    }

    /**
     * 服务器错误码1009
     * 弹窗提示切换账号，点击确定后，使用当前三方账号登录
     */
    private void handle1009Error() {
        if (!isCancelled) {
            showAccountSwitchDialog(getSwitchToAnotherAccountHintId());
        }
    }

    /**
     * 服务器错误码1010
     * 弹窗提示切换账号，点击确定后，使用当前三方账号登录
     */
    private void handle1010Error() {
        if (!isCancelled) {
            showAccountSwitchDialog(getSwitchToAnotherAccountHintId());
        }
    }

    private int getSwitchToAnotherAccountHintId() {
        int switchToAnotherAccountHintId;
        // 登录绑定的平台类别决定了弹框提示，类别"2"使用facebook的提示
        if ("2".equals(requestThirdPartyUidType)) {
            switchToAnotherAccountHintId = getStringId(mainActivity.getBaseContext(), "r2_as_dialog_switch_fb_account_hint");
        } else {
            switchToAnotherAccountHintId = getStringId(mainActivity.getBaseContext(), "r2_as_dialog_switch_account_hint");
        }
        return switchToAnotherAccountHintId;
    }

    private int getCreateNewAccountHintId() {
        int createNewAccountHintId;
        if ("2".equals(requestThirdPartyUidType)) {
            createNewAccountHintId = getStringId(mainActivity.getBaseContext(), "r2_as_dialog_create_fb_account_hint");
        } else {
            createNewAccountHintId = getStringId(mainActivity.getBaseContext(), "r2_as_dialog_create_account_hint");
        }
        return createNewAccountHintId;
    }

    /**
     * 获取字符对应在字符串表的索引
     *
     * @param name 字符名字
     * @return 对应索引值
     */
    private int getStringId(Context context, final String name) {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }

    /**
     * 显示弹框
     *
     * @param messageId 消息
     */
    private void showAccountSwitchDialog(final int messageId) {
        if (!isCancelled) {
            // Any open choice dialog is closed first, so only one is shown at a time; the progress
            // dialog stays open meanwhile.
            if (choiceDialog != null) {
                choiceDialog.cancel();
                choiceDialog = null;
            }
            String message = mainActivity.getApplicationContext().getResources().getString(messageId);
            choiceDialog = new LoginChoiceDialog(mainActivity, new String[]{message});
            choiceDialog.setOnChoiceListener(new LoginChoiceDialog.OnChoiceListener() {
                @Override
                public void onConfirm() {
                    // Confirm closes this dialog and logs in with the current thirdPartyUid
                    // through a uid login.
                    if (choiceDialog != null) {
                        choiceDialog.cancel();
                        choiceDialog = null;
                    }
                    R2Logger.i("the current google account will be used to do the login");
                    doThirdPartyUidLogin();
                }

                @Override
                public void onCancel() {
                    // Cancel reaches loginCallback.onCancel through quitOnCancel, which also
                    // closes the progress dialog.
                    if (choiceDialog != null) {
                        choiceDialog.cancel();
                        choiceDialog = null;
                    }
                    quitOnCancel();
                }
            });
            choiceDialog.show();
        }
    }

    /**
     * Package-visible so that HelperLoginCallback can call it; responseLoginData is read when the
     * runnable runs, so it must be set first. Clearing cancelledWithQuit before closing the dialog
     * stops its listener from adding an onCancel.
     */
    final void quitOnSuccess() {
        if (!isCancelled) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    cancelledWithQuit = false;
                    cancelSystemDefaultProgressDialog();
                    loginCallback.onSuccess(responseLoginData);
                }
            });
        }
    }

    /**
     * Same order as quitOnSuccess; set r2Error before calling, since the runnable reads it later.
     */
    final void quitOnError() {
        if (!isCancelled) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    cancelledWithQuit = false;
                    cancelSystemDefaultProgressDialog();
                    loginCallback.onError(r2Error);
                }
            });
        }
    }

    /**
     * Reports onCancel itself and closes the dialog; the cleared cancelledWithQuit keeps the
     * listener from reporting onCancel a second time.
     */
    final void quitOnCancel() {
        if (!isCancelled) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    cancelledWithQuit = false;
                    cancelSystemDefaultProgressDialog();
                    loginCallback.onCancel();
                }
            });
        }
    }

}
