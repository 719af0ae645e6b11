package com.evrania.sdk.tppay.callback;

/**
 * Result of the payment page: code 100 "success" when the page reports a payment, -404
 * "cancelled" otherwise.
 */
public interface PayCallback {
	void callback(int code, String msg);
}
