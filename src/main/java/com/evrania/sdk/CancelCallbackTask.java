/*
 * Posted to the main thread by RequestThread when its thread was interrupted, it reports a cancel
 * to the request's callback if one is set.
 */
package com.evrania.sdk;

class CancelCallbackTask implements Runnable {
    final RequestThread thread;

    CancelCallbackTask(RequestThread thread) {
        this.thread = thread;
    }

    public void run() {
        if (thread.request.callback != null) {
            thread.request.callback.onCancel();
        }
    }
}
