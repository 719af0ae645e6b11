package com.evrania.sdk;

/**
 * Carries the request whose callback and r2Error the three task classes read.
 */
class RequestThread extends Thread {
    final R2ApiRequest request;

    RequestThread(final R2ApiRequest request) {
        this.request = request;
    }

    public native void run();
}
