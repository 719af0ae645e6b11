/*
 * Runs on the main thread and hands the request's callback the R2Error that RequestThread filled
 * in before posting this task; it does nothing when no callback is set.
 */
package com.evrania.sdk;

class ErrorCallbackTask implements Runnable {
    final RequestThread thread;

    ErrorCallbackTask(RequestThread thread) {
        this.thread = thread;
    }

    public void run() {
        if (thread.request.callback != null) {
            thread.request.callback.onError(thread.request.r2Error);
        }
    }
}
