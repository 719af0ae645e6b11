/*
 * Runs on the main thread with the parsed response that RequestThread got from executeSync, and
 * hands it to the request's callback if one is set.
 */
package com.evrania.sdk;

import com.evrania.sdk.entity.response.ResponseData;

class SuccessCallbackTask implements Runnable {
    final RequestThread thread;
    final ResponseData result;

    SuccessCallbackTask(RequestThread thread, final ResponseData result) {

        this.thread = thread;
        this.result = result;
    }

    public void run() {
        if (thread.request.callback != null) {
            // request is a raw R2ApiRequest, so this call is unchecked. result is the value the
            // request's own handleResponse returned.
            thread.request.callback.onSuccess(result);
        }
    }
}
