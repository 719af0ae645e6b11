/*
 * Tests Google sign-in through GooglePlusLoginAct, which R2GoogleApi.doGoogleLogin starts, and
 * sign-out through doGoogleLogOut. start() issues the login and builds the activity the game
 * started; signIn() then answers the sign-in screen that activity opened for result, after which
 * the callback writes one entry into events. The result depends on PlayServicesStandIn: with an
 * account signed in, an OK answer gives that account's id, name and email; with none, the same
 * answer gives error 12500.
 */
package com.evrania.sdk.google;

import android.app.Activity;
import android.content.Intent;

import com.evrania.sdk.google.login.GooglePlusLoginAct;
import com.evrania.sdk.google.login.callbacks.GoogleLoginCallback;
import com.evrania.sdk.google.login.entity.GoogleLoginError;
import com.evrania.sdk.google.login.entity.GoogleLoginResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.standin.PlayServicesStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Google sign-in (GooglePlusLoginAct) and sign-out through R2GoogleApi. */
@RunWith(RobolectricTestRunner.class)
public class GoogleSignInTest {

	/**
	 * Entries are "<id> <name> <email>", "error <code>" or "cancel".
	 */
	private final List<String> events = new ArrayList<String>();
	private Activity game;

	@Before
	public void setUp() {
		PlayServicesStandIn.reset();
		game = Robolectric.setupActivity(Activity.class);
	}

	/** Runs doGoogleLogin up to the sign-in screen. */
	private ActivityController<GooglePlusLoginAct> start() {
		R2GoogleApi.doGoogleLogin(game, new GoogleLoginCallback() {
			@Override
			public void onSuccess(GoogleLoginResult result) {
				events.add(result.getId() + " " + result.getName() + " " + result.getEmail());
			}

			@Override
			public void onError(GoogleLoginError error) {
				events.add("error " + error.getCode());
			}

			@Override
			public void onCancel() {
				events.add("cancel");
			}
		});
		return Robolectric.buildActivity(GooglePlusLoginAct.class, shadowOf(game).getNextStartedActivity()).setup();
	}

	/** Answers the sign-in screen. */
	private GooglePlusLoginAct signIn(int resultCode, Intent data) {
		GooglePlusLoginAct act = start().get();
		IntentForResult screen = shadowOf(act).getNextStartedActivityForResult();
		// The login must not report anything before the sign-in screen is answered.
		assertTrue(events.isEmpty());
		shadowOf(act).receiveResult(screen.intent, resultCode, data);
		return act;
	}

	@Test
	public void signInGivesTheAccount() {
		PlayServicesStandIn.signIn("a-1", "Ann", "ann@example.com");
		GooglePlusLoginAct act = signIn(Activity.RESULT_OK, new Intent());
		assertEquals(Collections.singletonList("a-1 Ann ann@example.com"), events);
		assertTrue(act.isFinishing());
	}

	@Test
	public void theClientIsReleasedWhileTheSignInActivityIsStopped() {
		ActivityController<GooglePlusLoginAct> controller = start();
		GoogleGamesTest.idle();
		// Reads the private mGoogleApiClient field by reflection, so renaming that field breaks
		// this test.
		GoogleApiClient client = ReflectionHelpers.getField(controller.get(), "mGoogleApiClient");
		assertTrue(client.isConnected());
		// Stopping the activity must disconnect the client and leave it not connecting either.
		controller.pause().stop();
		assertFalse(client.isConnected() || client.isConnecting());
	}

	@Test
	public void backFromTheSignInScreenIsACancel() {
		signIn(Activity.RESULT_CANCELED, null);
		assertEquals(Collections.singletonList("cancel"), events);
	}

	@Test
	public void failedSignInIsAnError() {
		// setUp signed nobody in, so an OK answer still fails with 12500.
		signIn(Activity.RESULT_OK, new Intent());
		assertEquals(Collections.singletonList("error 12500"), events);
	}

	@Test
	public void logOutSignsTheAccountOut() {
		PlayServicesStandIn.signIn("a-1", "Ann", "ann@example.com");
		assertTrue(R2GoogleApi.doGoogleLogOut(game));
		// The sign-out completes on the main looper, so it is idled before checking the signed-in
		// state.
		GoogleGamesTest.idle();
		assertFalse(PlayServicesStandIn.isSignedIn());
	}
}
