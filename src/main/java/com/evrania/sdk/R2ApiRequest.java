package com.evrania.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.entity.R2Error;
import com.evrania.sdk.entity.request.RequestData;
import com.evrania.sdk.entity.response.ResponseData;
import com.evrania.sdk.network.NetworkImpl;

/**
 * Base for one API call. Subclasses supply the URL, the request body, the request count and the
 * response parser. The callback tasks read callback and r2Error directly.
 */
public abstract class R2ApiRequest<M extends RequestData, T extends ResponseData> {

    R2Callback<T> callback = null;

    private Context appContext = null;

    public abstract String requestUrl();

    public abstract M requestData();

    public abstract T handleResponse(String response);

    R2Error r2Error = null;

    private String response = "";

    //请求接口的次数
    public abstract int requestTime();

    private Handler handler = null;

    /**
     * Only the application context is kept, so a request never holds an Activity. A null context
     * leaves the previous value unchanged.
     */
    public void setContext(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext();
        }
    }

    public R2ApiRequest(Context context, R2Callback<T> callback) {
        setContext(context);
        this.callback = callback;
        r2Error = new R2Error();
    }

    public Context getContext() {
        return appContext;
    }


    /**
     * Blocks the calling thread for the whole exchange. requestTime() is passed through as the
     * number of times to request.
     */
    public T executeSync() {
        response = NetworkImpl.request_with_times(requestData(), requestUrl(), requestTime());
        return handleResponse(response);
    }

    /**
     * 启动一个线程执行请求
     */
    public void executeAsync() {
        handler = new Handler(Looper.getMainLooper());
        new RequestThread(this).start();
    }

    /**
     * Runs a callback task on the main thread.
     */
    void post(Runnable task) {
        handler.post(task);
    }

}
