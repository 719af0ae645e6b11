package com.evrania.sdk;

import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.entity.R2Error;
import com.evrania.sdk.testutil.ServerRule;

/**
 * Records the one outcome of an R2Callback; await() idles the main looper until it arrives.
 */
class CallbackRecorder<T> implements R2Callback<T> {
	volatile T result;
	volatile R2Error error;
	volatile boolean cancelled;
	volatile int calls;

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

	CallbackRecorder<T> await() throws Exception {
		ServerRule.waitUntil(() -> calls > 0);
		return this;
	}
}
