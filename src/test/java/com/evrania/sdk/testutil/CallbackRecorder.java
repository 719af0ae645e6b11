package com.evrania.sdk.testutil;

import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.entity.R2Error;

/**
 * Records the one outcome of an R2Callback; await() idles the main looper until it arrives.
 */
public class CallbackRecorder<T> implements R2Callback<T> {
	public volatile T result;
	public volatile R2Error error;
	public volatile boolean cancelled;
	public volatile int calls;

	@Override
	public void onSuccess(T result) {
		this.result = result;
		calls++;
	}

	@Override
	public void onError(R2Error error) {
		this.error = error;
		calls++;
	}

	@Override
	public void onCancel() {
		cancelled = true;
		calls++;
	}

	public CallbackRecorder<T> await() throws Exception {
		ServerRule.waitUntil(() -> calls > 0);
		return this;
	}
}
