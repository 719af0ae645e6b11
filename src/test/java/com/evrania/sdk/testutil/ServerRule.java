package com.evrania.sdk.testutil;

import android.os.Looper;

import com.evrania.sdk.R2SDK;
import com.evrania.standin.server.SdkServerStandIn;

import org.junit.rules.ExternalResource;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the server stand-in on 127.0.0.1 for each test, points the SDK at it through its one
 * setting, and drops the R2SDK singleton so each test gets its own application context.
 */
public class ServerRule extends ExternalResource {

	public SdkServerStandIn server;

	@Override
	protected void before() throws Throwable {
		server = new SdkServerStandIn().start(0);
		System.setProperty(SdkServerStandIn.URL_PROPERTY, server.baseUrl());
		Field instance = R2SDK.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	@Override
	protected void after() {
		System.clearProperty(SdkServerStandIn.URL_PROPERTY);
		server.stop();
	}

	/**
	 * Makes path answer with a failure (404), each only after release is counted down; returns how
	 * many of those answers have been given.
	 */
	public AtomicInteger holdAnswers(String path, CountDownLatch release) {
		AtomicInteger answered = new AtomicInteger();
		server.route(path, params -> {
			try {
				release.await();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			answered.incrementAndGet();
			return null;
		});
		return answered;
	}

	/** Runs the main looper, then again until the condition holds, for at most ten seconds. */
	public static void waitUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		shadowOf(Looper.getMainLooper()).idle();
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}
}
