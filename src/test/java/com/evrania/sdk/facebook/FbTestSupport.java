package com.evrania.sdk.facebook;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.evrania.sdk.facebook.callbacks.FbICallback;
import com.evrania.sdk.facebook.entity.FbError;
import com.evrania.sdk.testutil.CallbackRecorder;
import com.facebook.standin.FacebookStandIn;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test side of the Facebook stand-in: starts the FbUtilActivity the SDK asked for, answers the
 * Facebook screen it opened as a person would, and records a callback's outcome.
 */
public final class FbTestSupport {
	private FbTestSupport() {
	}

	/** Users 100 (Ann) and 200 (Bob) play the game; 300 (Cid) is Ann's friend who doesn't. */
	public static Application setUpFacebook() {
		Application app = RuntimeEnvironment.getApplication();
		FacebookStandIn.reset();
		R2FacebookApi.doFbInit(app);
		FacebookStandIn.addUser("100", "Ann", true);
		FacebookStandIn.addUser("200", "Bob", true);
		FacebookStandIn.addUser("300", "Cid", false);
		FacebookStandIn.makeFriends("100", "200");
		FacebookStandIn.makeFriends("100", "300");
		return app;
	}

	/** Starts the FbUtilActivity that the SDK last asked Android to start. */
	public static ActivityController<FbUtilActivity> startFbActivity() {
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return Robolectric.buildActivity(FbUtilActivity.class, started).setup();
	}

	/** The person approves the screen the activity opened as the given user, or cancels it (null). */
	public static Intent answer(Activity activity, String userId, String... declined) {
		ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		if (userId == null) {
			shadowOf(activity).callOnActivityResult(request.requestCode, Activity.RESULT_CANCELED, null);
		} else {
			shadowOf(activity).callOnActivityResult(request.requestCode, Activity.RESULT_OK,
					FacebookStandIn.approve(request.intent, userId, declined));
		}
		return request.intent;
	}

	/** Records the one outcome of a Facebook job, or of an R2SDK login. */
	public static class Outcome<T> extends CallbackRecorder<T> implements FbICallback<T> {
		public FbError fbError;

		@Override
		public void onError(FbError error) {
			fbError = error;
			calls++;
		}

		@Override
		public Outcome<T> await() throws Exception {
			super.await();
			return this;
		}
	}
}
