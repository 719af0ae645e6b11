/*
 * Deletes a Facebook game request with a Graph API DELETE on a background thread and hands the
 * outcome back through a Handler. delete starts a thread that calls FbGraphRequestUtil, retries
 * once on an empty answer, and passes the text to handleResult. handleResult parses it into the
 * shared deleteResult and posts a success or failure message. The FbICallback therefore runs on
 * the thread whose Looper the Handler was created on, not on the worker.
 */
package com.evrania.sdk.facebook;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.HttpMethod;
import com.evrania.sdk.facebook.callbacks.FbICallback;
import com.evrania.sdk.facebook.entity.FbDeleteGameRequestResult;
import com.evrania.sdk.facebook.entity.FbError;
import com.evrania.sdk.facebook.utils.FbGraphRequestUtil;
import com.evrania.sdk.facebook.utils.FbLogger;

public class FbDeleteGameRequestHelper {
    private static final int CB_SUCCEEDED = 3001;
    private static final int CB_FAILED = 3002;

    private Context mContext = null;
    private FbICallback<FbDeleteGameRequestResult> callback = null;

    /**
     * There is one result object per helper. parseJson fills it on the worker thread and it is
     * then passed to onSuccess; successive deletes reuse the same object.
     */
    FbDeleteGameRequestResult deleteResult = new FbDeleteGameRequestResult();

    private final Handler handler;

    public FbDeleteGameRequestHelper(Context context, FbICallback<FbDeleteGameRequestResult> callback) {
        this.mContext = context;
        this.callback = callback;

        FacebookSdk.sdkInitialize(this.mContext);

        // The no-argument Handler binds to the constructing thread's Looper, so the helper must be
        // created on a thread that has one, such as the main thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case CB_SUCCEEDED:
                        doSucceededCallback();
                        break;
                    case CB_FAILED:
                        doFailedCallback();
                        break;
                }
                super.handleMessage(msg);
            }
        };
    }

    private void doSucceededCallback() {
        FbLogger.e("THREAD[" + Thread.currentThread().getId() + "] Return Requests List");
        if (callback != null) {
            callback.onSuccess(deleteResult);
        }
    }

    private void doFailedCallback() {
        FbLogger.e("Failed");
        if (callback != null) {
            callback.onError(new FbError(-1, "DELETE FAILED"));
        }
    }

    private void handleResult(String json) {
        FbLogger.d("Delete My Game Request answered " + json);
        // parseJson decides the outcome: true posts CB_SUCCEEDED, and false posts CB_FAILED, which
        // always reports -1 "DELETE FAILED".
        handler.sendEmptyMessage(deleteResult.parseJson(json) ? CB_SUCCEEDED : CB_FAILED);
    }

    /**
     * Joins the two ids with an underscore, so "123" and "456" give "123_456". This overload goes
     * straight to delete without the token check of the other overload.
     */
    public void deleteGameRequests(String request_id, String user_id) {
        delete(request_id + "_" + user_id);
    }

    public void deleteGameRequests(String uniqueRequestId) {
        AccessToken token = AccessToken.getCurrentAccessToken();
        // With no token, or an expired one, the error is reported at once on the calling thread
        // and no request is made.
        if (token == null || token.isExpired()) {
            FbLogger.e("TRY TO GET FRIENDS WITHOUT A VALID ACCESSTOKEN");
            if (callback != null) {
                callback.onError(new FbError(-1, "INVALID FB ACCESS TOKEN"));
            }
        } else {
            delete(uniqueRequestId);
        }
    }

    public void delete(final String uniqueRequestId) {
        new Thread() {
            @Override
            public void run() {
                AccessToken accessToken = AccessToken.getCurrentAccessToken();
                String graphPath = "/" + uniqueRequestId;
                Bundle parameters = null;

                String jsonStr = FbGraphRequestUtil.doGraphRequest(accessToken, graphPath, parameters, HttpMethod.DELETE);

                // An empty or null answer is treated as a timeout and retried once with a freshly
                // read token; whatever the second call returns goes to handleResult.
                if (TextUtils.isEmpty(jsonStr)) {
                    FbLogger.e("Times out On Delete My Game Request,do it again");

                    jsonStr = FbGraphRequestUtil.doGraphRequest(AccessToken.getCurrentAccessToken(), graphPath, parameters, HttpMethod.DELETE);
                }

                handleResult(jsonStr);
            }

        }.start();
    }
}
