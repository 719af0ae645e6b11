package com.evrania.sdk;

import com.evrania.sdk.entity.response.ResponseData;

/**
 * Carries the request whose callback and r2Error the three task classes read.
 */
class RequestThread extends Thread {
    final R2ApiRequest request;

    RequestThread(final R2ApiRequest request) {
        this.request = request;
    }

    /**
     * Sends the request and posts its outcome: success for code "0", else the server's code and
     * description (-1 without an answer), or a cancel when the thread was interrupted.
     */
    public void run() {
        ResponseData result = request.executeSync();
        if (isInterrupted()) {
            request.post(new CancelCallbackTask(this));
        } else if (result != null && result.isSuccess()) {
            request.post(new SuccessCallbackTask(this, result));
        } else {
            request.r2Error.setCode(result == null ? "-1" : result.getCode());
            request.r2Error.setDesc(result == null ? "no response from the server" : result.getDesc());
            request.post(new ErrorCallbackTask(this));
        }
    }
}
