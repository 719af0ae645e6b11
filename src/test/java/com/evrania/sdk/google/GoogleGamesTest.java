/*
 * Tests the Play Games login activity and the R2GoogleGamesApi calls that use the client it leaves
 * behind. A login call makes the game activity start R2GoogleGamesLoginAct; openLoginAct builds
 * that activity from the started intent and idles the main looper so connection callbacks run and
 * write into events. GoogleTestApp, set through @Config, keeps the connected client, so the
 * achievement, leaderboard and sign-out calls succeed only after a login in the same test. The
 * static openLoginAct and idle helpers are reused by the other Google test classes.
 */
package com.evrania.sdk.google;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.evrania.sdk.google.games.R2GoogleGamesApi;
import com.evrania.sdk.google.games.R2GoogleGamesLoginAct;
import com.evrania.sdk.google.games.callbacks.R2GoogleGamesLoginCallback;
import com.evrania.sdk.google.games.callbacks.R2GoogleGamesUidCallback;
import com.evrania.sdk.google.games.entity.R2GoogleGamesLoginError;
import com.evrania.sdk.google.games.entity.R2GoogleGamesLoginResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.standin.PlayServicesStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Play Games login (R2GoogleGamesLoginAct) and the R2GoogleGamesApi jobs on its client. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GoogleTestApp.class)
public class GoogleGamesTest {

	/**
	 * Records callback outcomes in order as "success <uid> <display name>", "error <code>" or
	 * "cancel".
	 */
	private final List<String> events = new ArrayList<String>();
	private final R2GoogleGamesLoginCallback callback = new R2GoogleGamesLoginCallback() {
		@Override
		public void onSuccess(R2GoogleGamesLoginResult result) {
			events.add("success " + result.getGoogleUid() + " " + result.getGoogleDisplayName());
		}

		@Override
		public void onError(R2GoogleGamesLoginError error) {
			events.add("error " + error.getCode());
		}

		@Override
		public void onCancel() {
			events.add("cancel");
		}
	};
	private Activity game;

	@Before
	public void setUp() {
		// Clears PlayServicesStandIn settings that tests change, such as availability,
		// connectionError and the signed-in player.
		PlayServicesStandIn.reset();
		game = Robolectric.setupActivity(Activity.class);
	}

	/**
	 * Connection results are posted to the main looper, so without idling the callbacks would not
	 * have fired by the time a test asserts.
	 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens the login activity the game activity has started. */
	static R2GoogleGamesLoginAct openLoginAct(Activity game) {
		// getNextStartedActivity removes the intent from the game's queue, so each call opens the
		// next started login activity once.
		R2GoogleGamesLoginAct act = Robolectric.buildActivity(R2GoogleGamesLoginAct.class,
				shadowOf(game).getNextStartedActivity()).setup().get();
		idle();
		return act;
	}

	private R2GoogleGamesLoginAct login() {
		R2GoogleGamesApi.doGoogleGamesLogin(game, callback);
		return openLoginAct(game);
	}

	/**
	 * Clearing events leaves only the outcomes of the calls under test for later assertions.
	 */
	private void signedInLogin() {
		PlayServicesStandIn.signIn("g-1", "Gina", "gina@example.com");
		login();
		events.clear();
	}

	@Test
	public void loginGivesThePlayerAndKeepsTheClient() {
		PlayServicesStandIn.signIn("g-1", "Gina", "gina@example.com");
		R2GoogleGamesLoginAct act = login();
		assertEquals(Collections.singletonList("success g-1 Gina"), events);
		assertTrue(act.isFinishing());
		// True only because the login left its connected client with the application.
		assertTrue(R2GoogleGamesApi.isPlayerLoggedInWithGoogleGames(game));
	}

	@Test
	public void aLoginActivityDestroyedBeforeItConnectsHandsNoClientOn() {
		PlayServicesStandIn.signIn("g-1", "Gina", null);
		R2GoogleGamesApi.doGoogleGamesLogin(game, callback);
		// The activity is stopped and destroyed before the looper runs, so its connection never
		// completes and no client is stored.
		Robolectric.buildActivity(R2GoogleGamesLoginAct.class, shadowOf(game).getNextStartedActivity())
				.create().start().stop().destroy();
		idle();
		assertFalse(R2GoogleGamesApi.isPlayerLoggedInWithGoogleGames(game));
	}

	@Test
	public void servicesUnavailableIsAnError() {
		// With Play services reported missing, the login fails at once with -1 and starts no
		// resolution.
		PlayServicesStandIn.availability = ConnectionResult.SERVICE_MISSING;
		login();
		assertEquals(Collections.singletonList("error -1"), events);
	}

	@Test
	public void resolutionSignsInAndRetries() {
		// Nobody is signed in, so the activity starts the sign-in intent for result and reports
		// nothing yet; signing in g-2 before answering RESULT_OK makes the retried connection log
		// in as that player.
		R2GoogleGamesLoginAct act = login();
		IntentForResult resolution = shadowOf(act).getNextStartedActivityForResult();
		assertEquals(GoogleApiClient.ACTION_SIGN_IN, resolution.intent.getAction());
		assertTrue(events.isEmpty());
		PlayServicesStandIn.signIn("g-2", "Gus", null);
		shadowOf(act).receiveResult(resolution.intent, Activity.RESULT_OK, null);
		idle();
		assertEquals(Collections.singletonList("success g-2 Gus"), events);
	}

	@Test
	public void cancelledResolutionIsACancel() {
		R2GoogleGamesLoginAct act = login();
		IntentForResult resolution = shadowOf(act).getNextStartedActivityForResult();
		shadowOf(act).receiveResult(resolution.intent, Activity.RESULT_CANCELED, null);
		assertEquals(Collections.singletonList("cancel"), events);
		assertFalse(R2GoogleGamesApi.isPlayerLoggedInWithGoogleGames(game));
	}

	@Test
	public void failureWithoutResolutionShowsTheErrorDialog() {
		// A network error has no resolution intent, so an error dialog is shown, and the error
		// carrying that ConnectionResult code is reported only after the dialog is dismissed.
		PlayServicesStandIn.connectionError = ConnectionResult.NETWORK_ERROR;
		login();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertTrue(events.isEmpty());
		dialog.dismiss();
		idle();
		assertEquals(Collections.singletonList("error " + ConnectionResult.NETWORK_ERROR), events);
	}

	@Test
	public void noPlusUidComesFromTheLogin() {
		PlayServicesStandIn.signIn("g-3", "Nia", null);
		// Setting the flag false first shows that the no-plus uid lookup (the true argument) is
		// what sets it.
		R2GoogleGamesLoginAct.isGoogleGamesSingleLogin = false;
		R2GoogleGamesApi.getGoogleGamesUid(game, true, new R2GoogleGamesUidCallback() {
			@Override
			public void onSuccess(R2GoogleGamesLoginResult result) {
				events.add("uid " + result.getGoogleUid());
			}

			@Override
			public void onFailure() {
				events.add("failure");
			}
		});
		openLoginAct(game);
		assertTrue(R2GoogleGamesLoginAct.isGoogleGamesSingleLogin);
		assertEquals(Collections.singletonList("uid g-3"), events);
	}

	@Test
	public void loginAfterANoPlusLoginIsBuiltWithPlus() {
		PlayServicesStandIn.signIn("g-1", "Gina", null);
		R2GoogleGamesApi.doGoogleGamesLoginNoPlus(game, callback);
		openLoginAct(game);
		login();
		assertFalse(R2GoogleGamesLoginAct.isGoogleGamesSingleLogin);
		assertEquals(Arrays.asList("success g-1 Gina", "success g-1 Gina"), events);
	}

	@Test
	public void achievementsNeedTheConnectedClient() {
		// Without a connected client the call returns false and unlocks nothing.
		assertFalse(R2GoogleGamesApi.unlockAchievement(game, "ach-1"));
		signedInLogin();
		assertTrue(R2GoogleGamesApi.unlockAchievement(game, "ach-1"));
		assertTrue(R2GoogleGamesApi.incrementAchievement(game, "ach-2", 2));
		assertTrue(R2GoogleGamesApi.incrementAchievement(game, "ach-2", 3));
		assertTrue(PlayServicesStandIn.unlockedAchievements.contains("ach-1"));
		// Increments add up per achievement: 2 then 3 give 5 steps.
		assertEquals(Integer.valueOf(5), PlayServicesStandIn.achievementSteps.get("ach-2"));
		R2GoogleGamesApi.showAchievements(game);
		IntentForResult shown = shadowOf(game).getNextStartedActivityForResult();
		assertEquals(Games.ACTION_SHOW_ACHIEVEMENTS, shown.intent.getAction());
		// The screen is started for result with request code 1597, the same code
		// disConnectGoogleOnActivityResult is given below.
		assertEquals(1597, shown.requestCode);
	}

	@Test
	public void leaderboardScoreAndScreen() {
		assertFalse(R2GoogleGamesApi.updateLeaderboardScore(game, "lb-1", 10));
		signedInLogin();
		assertTrue(R2GoogleGamesApi.updateLeaderboardScore(game, "lb-1", 120));
		assertEquals(Long.valueOf(120), PlayServicesStandIn.leaderboardScores.get("lb-1"));
		R2GoogleGamesApi.showLeaderboard(game, "lb-1");
		IntentForResult shown = shadowOf(game).getNextStartedActivityForResult();
		assertEquals("lb-1", shown.intent.getStringExtra(Games.EXTRA_LEADERBOARD_ID));
	}

	@Test
	public void signOutDisconnectsAndSignsThePlayerOut() {
		// With no client stored there is nothing to sign out, so the call returns false.
		assertFalse(R2GoogleGamesApi.doGoogleGamesSignOut(game));
		signedInLogin();
		assertTrue(R2GoogleGamesApi.getGoogleApiClient(game).isConnected());
		assertTrue(R2GoogleGamesApi.doGoogleGamesSignOut(game));
		assertNull(R2GoogleGamesApi.getGoogleApiClient(game));
		assertFalse(PlayServicesStandIn.isSignedIn());
	}

	@Test
	public void gamesScreenResult10001Disconnects() {
		signedInLogin();
		// For request 1597, RESULT_OK is ignored and only result code 10001 disconnects; that
		// drops the stored client but leaves the Play services player signed in.
		assertFalse(R2GoogleGamesApi.disConnectGoogleOnActivityResult(game, 1597, Activity.RESULT_OK));
		assertTrue(R2GoogleGamesApi.disConnectGoogleOnActivityResult(game, 1597, 10001));
		assertFalse(R2GoogleGamesApi.isPlayerLoggedInWithGoogleGames(game));
		assertTrue(PlayServicesStandIn.isSignedIn());
	}
}
