/*
 * Logs an Activity in to the server with either a saved login token or a temp id sent as
 * third-party uid type "5", and reports the result through loginCallback. doLogin shows the
 * progress dialog and picks the request; in-game logins first delete the stored token and temp id
 * files. doRequest runs the request on an R2SdkAsyncTask whose result goes to handleResponse. That
 * method ends in quitOnSuccess or quitOnError, or retries once as a temp login when a token is
 * refused with "1001". The volatile flags isCancelled and cancelledWithQuit are shared by the
 * dialog's cancel listener and the quit methods, so a user cancel reports onCancel and a normal
 * finish closes the dialog without it.
 */
package com.evrania.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;

import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.common.utils.R2LoginTokenUtil;
import com.evrania.sdk.common.utils.R2NewTempLoginUtil;
import com.evrania.sdk.common.utils.R2SdkAsyncTask;
import com.evrania.sdk.common.utils.UUIDFactory;
import com.evrania.sdk.config.R2Constants;
import com.evrania.sdk.config.R2RequestURL;
import com.evrania.sdk.entity.R2Error;
import com.evrania.sdk.entity.response.ResponseLoginData;
import com.evrania.sdk.widget.R2LoadingView;

import java.io.File;

/**
 * <p/>
 * 使用新的临时账号登录的辅助类
 */

public class R2LoginWithNewTemp {
    //上下文
    public Activity mainActivity;
    //主线程handler
    private Handler handler;
    //回调
    public R2Callback<ResponseLoginData> loginCallback;
    //登录是否已被取消（进度框被取消时置为true）
    private volatile boolean isCancelled = false;
    //取消进度框时是否回调onCancel，正常结束登录前置为false
    private volatile boolean cancelledWithQuit = true;
    //系统默认的progressDialog
    private R2LoadingView dialog;
    //是否需要系统默认的progressDialog，默认需要
    private boolean isProgressDialogUsed = true;
    // 异步任务
    R2SdkAsyncTask<ResponseLoginData> loginWithR2SdkAsyncTask = null;
    //登录结果数据引用
    private ResponseLoginData responseLoginData = null;
    //登录错误引用
    private R2Error r2Error;
    //登录接口中需要传输的第三方平台类别
    private String requestThirdPartyUidType;
    // 上次的登录令牌
    private String r2LoginToken;
    //假如成功，是否需要保存快速登录的token
    private boolean isSaveLoginToken;
    // 登录引用
    private R2Login r2Login;
    //是否游戏内登录，是则先清除本地的登录令牌和临时登录ID，再进行临时登录
    private boolean isLoginInGame;

    //构造函数
    public R2LoginWithNewTemp(Activity act, R2Callback<ResponseLoginData> callback) {
        // Every constructor ends here; the handler uses the Activity's main looper, so the quit
        // methods and the cancel listener call loginCallback on the UI thread.
        this.mainActivity = act;
        this.loginCallback = callback;
        //新的登录方式默认是5
        this.requestThirdPartyUidType = "5";
        //获取主线程handler
        handler = new Handler(act.getMainLooper());
        //初始化登录错误引用
        r2Error = new R2Error();
    }

    //构造函数
    public R2LoginWithNewTemp(Activity act, boolean isSaveLoginToken, boolean isLoginInGame, R2Callback<ResponseLoginData> callback) {
        // Chains through the three-argument constructor, so type "5", the handler and the empty
        // error are set before isLoginInGame; the other constructors leave isLoginInGame false.
        this(act, isSaveLoginToken, callback);
        this.isLoginInGame = isLoginInGame;
    }

    //构造函数
    public R2LoginWithNewTemp(Activity act, boolean isSaveLoginToken, R2Callback<ResponseLoginData> callback) {
        // With the two-argument constructor isSaveLoginToken stays false, and a successful login
        // then writes no token.
        this(act, callback);
        this.isSaveLoginToken = isSaveLoginToken;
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
        // Read when the dialog is shown and again when it is closed, so change it only between
        // logins; with it off nothing sets isCancelled, and no user cancel is possible through
        // this class.
        this.isProgressDialogUsed = isProgressDialogUsed;
    }

    /**
     * Only one progress dialog exists at a time. The old one loses its listener before it is
     * cancelled, because that listener would run later, after the flags below are reset, and
     * cancel the new login. When the default dialog is off, nothing here touches isCancelled.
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
                    // Both a user cancel and the quit methods' dialog.cancel land here; either way
                    // later responses and quit calls are ignored until the next show resets the
                    // flag.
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
            // Reset only after any old dialog is detached, so this login starts uncancelled and a
            // user cancel will report onCancel.
            isCancelled = false;
            cancelledWithQuit = true;
            dialog.show();
        }
    }


    /**
     * The dialog field stays set; its cancel listener still runs and sets isCancelled.
     */
    private void cancelSystemDefaultProgressDialog() {
        if (isProgressDialogUsed && dialog != null) {
            dialog.cancel();
        }
    }

    /**
     * 进行登录逻辑的判断
     */
    public void doLogin() {
        //开启系统默认progressDialog
        showSystemDefaultProgressDialog();
        if (!isCancelled) {
            // 初始化登录引用
            r2Login = new R2Login(mainActivity.getApplicationContext(), null);
            // This branch never reads r2LoginToken, so unless an earlier call on this object left
            // a token in it, a later "1001" reply is reported as an error rather than retried.
            if (isLoginInGame) {
                deleteLoginToken();
                deleteTempLoginId();
                doTempLogin();
            } else {
                //如果没有上次的登录信息，默认调用临时登录
                r2LoginToken = R2LoginTokenUtil.getLoginToken(mainActivity.getApplicationContext());
                // Example: a saved token "abc" leads to a token login; a null or empty one leads
                // to a temp login.
                if (!TextUtils.isEmpty(r2LoginToken)) {
                    doTokenLogin();
                } else {
                    doTempLogin();
                }
            }
        }
    }


    /**
     * 新的临时登录
     */
    private void doTempLogin() {
        // Reuses the stored id or makes a UUID, and saves it either way.
        String tempLoginId = getTempLoginId();
        R2Logger.e("doNewTempLogin() is called");
        r2Login.initThirdPartyUidLoginData(tempLoginId, this.requestThirdPartyUidType);
        r2Login.setRequestUrl(getNewLoginRequestURL());
        doRequest();
    }

    /**
     * token登录
     */
    private void doTokenLogin() {
        R2Logger.d("doTokenLogin is called");
        // Only the token is sent; the two other fields are empty strings.
        r2Login.initTokenLoginData(r2LoginToken, "", "");
        r2Login.setRequestUrl(getNewLoginRequestURL());
        doRequest();
    }


    private void doRequest() {
        // 如果请求未完成，则取消请求
        if (loginWithR2SdkAsyncTask != null) {
            loginWithR2SdkAsyncTask.cancel(true);
            loginWithR2SdkAsyncTask = null;
        }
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
     * 登录成功
     */
    private void quitOnSuccess() {
        // isCancelled is checked only now, and the runnable runs later; clearing cancelledWithQuit
        // before closing the dialog stops its listener from also calling onCancel, while the
        // listener still sets isCancelled so stray results are ignored.
        if (!isCancelled) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    cancelledWithQuit = false;
                    cancelSystemDefaultProgressDialog();
                    // responseLoginData is read when the runnable runs, so handleResponse stores
                    // it before calling quitOnSuccess.
                    loginCallback.onSuccess(responseLoginData);
                }
            });
        }
    }

    /**
     * 登录失败
     */
    private void quitOnError() {
        // Same order as quitOnSuccess; r2Error is read when the runnable runs, so it must be set
        // first.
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
     * 登录取消
     */
    private void quitOnCancel() {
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

    /**
     * 获取新临时登录ID，如保存为空，生成随机ID
     */
    private String getTempLoginId() {
        // Example: with nothing stored a new UUID is made and saved, so the next temp login sends
        // the same id; a stored id is saved back unchanged.
        String tempLoginId = R2NewTempLoginUtil.getTempLoginId(mainActivity.getApplicationContext());
        if (TextUtils.isEmpty(tempLoginId)) {
            tempLoginId = generateTempLoginId();
        }
        R2NewTempLoginUtil.saveTempLoginId(mainActivity.getApplicationContext(), tempLoginId);
        return tempLoginId;
    }

    /**
     * 清除临时登录ID
     */
    private void deleteTempLoginId() {
        Context ctx = mainActivity.getApplicationContext();
        deleteFile(R2NewTempLoginUtil.getAppFilePath(ctx));
        deleteFile(R2Constants.getNewTempLoginIdSavePath(ctx));
    }

    /**
     * 清除的文件
     *
     * @param path 文件地址
     */
    private void deleteFile(final String path) {
        // Null or empty paths and files that do not exist are skipped; a failed delete or an
        // exception is only logged, so the login goes on either way.
        if (!TextUtils.isEmpty(path)) {
            try {
                File file = new File(path);
                if (file.exists()) {
                    boolean result = file.delete();
                    R2Logger.e("delete file, path = " + path + "----- result :" + result);
                }
            } catch (Exception e) {
                R2Logger.e("deleteFile failed()");
                e.printStackTrace();
            }
        }
    }

    /**
     * 生成唯一ID
     */
    private String generateTempLoginId() {
        return UUIDFactory.generateUUID();
    }

    private String getNewLoginRequestURL() {
        return R2RequestURL.LOGIN.getUrl();
    }

    /**
     * 清除登录令牌
     */
    private void deleteLoginToken() {
        Context ctx = mainActivity.getApplicationContext();
        deleteFile(R2LoginTokenUtil.getAppFilePath(ctx));
        deleteFile(R2Constants.getTokenSavePath(ctx));
    }

    /**
     * 处理响应结果
     *
     * @param responseLoginData 结果数据
     */
    private void handleResponse(ResponseLoginData responseLoginData) {
        // Results are dropped once the login is cancelled, and also after a quit method has closed
        // the dialog.
        if (isCancelled) {
            return;
        }
        if (responseLoginData == null) {
            // A null result, for example from a null r2Login, becomes error code "-1".
            r2Error = new R2Error("-1", "no response from the server");
            quitOnError();
        } else if (responseLoginData.isSuccess()) {
            // Stored before quitOnSuccess because its runnable reads this field later.
            this.responseLoginData = responseLoginData;
            // The token is saved only when the caller asked for it in the constructor.
            if (isSaveLoginToken) {
                R2LoginTokenUtil.saveOrUpdateLoginToken(mainActivity.getApplicationContext(), responseLoginData.getToken());
            }
            quitOnSuccess();
        } else if ("1001".equals(responseLoginData.getCode()) && !TextUtils.isEmpty(r2LoginToken)) {
            R2Logger.e("the login token is no longer valid, so it is removed");
            deleteLoginToken();
            r2LoginToken = "";
            doTempLogin();
        } else {
            // Any other failure passes the server's code and description to onError.
            r2Error = new R2Error(responseLoginData.getCode(), responseLoginData.getDesc());
            quitOnError();
        }
    }
}
