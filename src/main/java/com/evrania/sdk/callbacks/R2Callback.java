package com.evrania.sdk.callbacks;

import com.evrania.sdk.entity.R2Error;

/**
 * Outcome of an SDK request: exactly one of the three methods is called, on the main thread for
 * the asynchronous forms.
 */
public interface R2Callback<T> {

	void onSuccess(T result);

	void onError(R2Error error);

	void onCancel();
}
