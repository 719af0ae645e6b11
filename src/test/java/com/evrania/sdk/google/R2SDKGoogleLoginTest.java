/*
 * Tests the R2SDK logins that go through Play Games or Google sign-in and then log in to the
 * ServerRule account server. Each test calls an R2SDK login with a CallbackRecorder, drives the
 * login activity the game started, and blocks on cb.await() until the recorder holds a result or a
 * cancel. Cancelled Play Games logins are counted in shared preferences under CANCEL_COUNT: a
 * successful login resets the count to 0, and a cancel either reports a cancel or ends in a login
 * without Google.
 */
package com.evrania.sdk.google;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.evrania.sdk.R2SDK;
import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.common.utils.SharedPreferenceUtil;
import com.evrania.sdk.entity.R2Error;
import com.evrania.sdk.entity.response.ResponseLoginData;
import com.evrania.sdk.google.games.R2GoogleGamesLoginAct;
import com.evrania.sdk.google.login.GooglePlusLoginAct;
import com.evrania.sdk.testutil.CallbackRecorder;
import com.evrania.sdk.testutil.ServerRule;
import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.standin.PlayServicesStandIn;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The R2SDK Google logins: the Google uid logs in to the account server as type "3". */
@RunWith(RobolectricTestRunner.class)
@Config(application = GoogleTestApp.class)
public class R2SDKGoogleLoginTest {

	/**
	 * Preference key the SDK keeps its cancel count under; the tests seed and read it through
	 * SharedPreferenceUtil.
	 */
	private static final String CANCEL_COUNT = "googlegame_login_cancel_count";

	@Rule
	public ServerRule rule = new ServerRule();

	private Activity game;
	private Context app;
	private R2SDK sdk;
	private CallbackRecorder<ResponseLoginData> cb;


	@Before
	public void setUp() {
		PlayServicesStandIn.reset();
		game = Robolectric.setupActivity(Activity.class);
		app = game.getApplicationContext();
		sdk = R2SDK.getInstance(app);
		cb = new CallbackRecorder<ResponseLoginData>();
	}

	/** The player backs out of the Play Games sign-in. */
	private void cancelGamesLogin() {
		R2GoogleGamesLoginAct act = GoogleGamesTest.openLoginAct(game);
		Intent resolution = shadowOf(act).getNextStartedActivityForResult().intent;
		shadowOf(act).receiveResult(resolution, Activity.RESULT_CANCELED, null);
	}

	@Test
	public void loginWithGoogleGamesUsesThePlayersUid() throws Exception {
		// Seeding 2 shows that a successful Play Games login resets the count to 0.
		SharedPreferenceUtil.putInt(app, CANCEL_COUNT, 2);
		PlayServicesStandIn.signIn("g-1", "Gina", null);
		sdk.loginWithGoogleGames(game, cb);
		GoogleGamesTest.openLoginAct(game);
		cb.await();
		// The R2 uid returned must be the one the server links g-1 to under type "3".
		assertEquals(rule.server.accounts.boundUid("g-1", "3"), cb.result.getR2Uid());
		assertEquals(0, SharedPreferenceUtil.getInt(app, CANCEL_COUNT, -1));
	}

	@Test
	public void loginWithGoogleUsesTheAccountId() throws Exception {
		PlayServicesStandIn.signIn("a-1", "Ann", "ann@example.com");
		sdk.loginWithGoogle(game, cb);
		GooglePlusLoginAct act = Robolectric.buildActivity(GooglePlusLoginAct.class,
				shadowOf(game).getNextStartedActivity()).setup().get();
		// With an account signed in, answering the sign-in screen with OK makes the login use that
		// account's id, a-1.
		shadowOf(act).receiveResult(shadowOf(act).getNextStartedActivityForResult().intent,
				Activity.RESULT_OK, new Intent());
		cb.await();
		assertEquals(rule.server.accounts.boundUid("a-1", "3"), cb.result.getR2Uid());
	}

	@Test
	public void cancelBelowTheCountIsACancel() throws Exception {
		// With 2 passed as the count, the first cancel only raises the stored count to 1 and
		// reports a cancel.
		sdk.loginWithGoogleGames(game, false, 2, cb);
		cancelGamesLogin();
		cb.await();
		assertTrue(cb.cancelled);
		assertEquals(1, SharedPreferenceUtil.getInt(app, CANCEL_COUNT, 0));
	}

	@Test
	public void cancelReachingTheCountGoesOnWithoutGoogle() throws Exception {
		// Both AndCheckTemp variants still end in a login with an R2 uid after a cancel, and the
		// two cancels leave the stored count at 2.
		sdk.loginWithGoogleGamesAndCheckTemp(game, cb);
		cancelGamesLogin();
		assertNotNull(cb.await().result.getR2Uid());
		// A fresh recorder for the second call, also stored in cb.
		CallbackRecorder<ResponseLoginData> second = cb = new CallbackRecorder<ResponseLoginData>();
		sdk.loginWithGoogleGamesNoPlusAndCheckTemp(game, second);
		cancelGamesLogin();
		assertNotNull(second.await().result.getR2Uid());
		assertEquals(2, SharedPreferenceUtil.getInt(app, CANCEL_COUNT, 0));
	}

	@Test
	public void noPlusLoginWithoutPlayServicesGoesOnWithoutGoogle() throws Exception {
		// Even with Play services missing, the no-plus login sets isGoogleGamesSingleLogin and
		// still logs in with an R2 uid.
		PlayServicesStandIn.availability = ConnectionResult.SERVICE_MISSING;
		R2GoogleGamesLoginAct.isGoogleGamesSingleLogin = false;
		sdk.loginWithGoogleGamesNoPlus(game, cb);
		GoogleGamesTest.openLoginAct(game);
		assertTrue(R2GoogleGamesLoginAct.isGoogleGamesSingleLogin);
		assertNotNull(cb.await().result.getR2Uid());
	}

	@Test
	public void facebookLoginSkipsGoogleWhenChecked() throws Exception {
		FacebookSdk.sdkInitialize(app);
		// A current Facebook access token is set so that the login called with true finds it.
		AccessToken.setCurrentAccessToken(new AccessToken("fb-token", "fb-1",
				Collections.<String>emptySet(), System.currentTimeMillis() + 3600000));
		sdk.loginWithGoogleGames(game, true, cb);
		assertNotNull(cb.await().result.getR2Uid());
		// No activity was started, so Google sign-in was skipped entirely.
		assertNull(shadowOf(game).getNextStartedActivity());
	}
}
