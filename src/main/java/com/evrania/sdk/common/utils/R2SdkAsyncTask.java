package com.evrania.sdk.common.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Runs doInBackground on a worker thread and hands its result to onPostExecute on the main
 * thread. A cancelled task, or one whose owner activity is finishing, gets onCancelled instead.
 */
public abstract class R2SdkAsyncTask<T> {

	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private volatile boolean cancelled = false;
	private Future<?> future = null;

	public abstract Activity getOwnerActivity();

	protected abstract T doInBackground();

	protected abstract void onPostExecute(T result);

	protected abstract void onCancelled();

	public final void execute() {
		future = EXECUTOR.submit(new Runnable() {
			@Override
			public void run() {
				final T result = cancelled ? null : doInBackground();
				handler.post(new Runnable() {
					@Override
					public void run() {
						Activity owner = getOwnerActivity();
						if (cancelled || (owner != null && owner.isFinishing())) {
							onCancelled();
						} else {
							onPostExecute(result);
						}
					}
				});
			}
		});
	}

	public final boolean cancel(boolean mayInterruptIfRunning) {
		cancelled = true;
		return future != null && future.cancel(mayInterruptIfRunning);
	}

	public final boolean isCancelled() {
		return cancelled;
	}
}
