package com.evrania.sdk.facebook.callbacks;

import com.evrania.sdk.facebook.entity.FbError;

/**
 * Outcome of a Facebook job: exactly one of the three is called.
 */
public interface FbICallback<T> {
	void onSuccess(T result);

	void onError(FbError error);

	void onCancel();
}
