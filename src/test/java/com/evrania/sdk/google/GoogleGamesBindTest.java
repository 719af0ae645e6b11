/*
 * Exercises the Play Games bind flows of R2GoogleGamesApi and GoogleGamesBindAndSwitchHelper
 * against the ServerRule account server and PlayServicesStandIn. Each test starts a bind call,
 * opens the R2GoogleGamesLoginAct the game activity started, then polls until a callback has
 * recorded. Every callback writes one string into the shared events list, so comparing the whole
 * list proves both which callback ran and that it ran once. When the Google uid or the R2 uid is
 * already bound elsewhere, the switch flows show a LoginChoiceDialog, which choose() answers by
 * button id. setUp signs in Play Games player g-1 and creates one R2 account per test.
 */
package com.evrania.sdk.google;

import android.app.Activity;

import com.evrania.sdk.entity.R2Error;
import com.evrania.sdk.entity.response.ResponseBindThirdPartyUidData;
import com.evrania.sdk.entity.response.ResponseLoginData;
import com.evrania.sdk.google.games.R2GoogleGamesApi;
import com.evrania.sdk.google.games.R2GoogleGamesLoginAct;
import com.evrania.sdk.google.games.callbacks.GoogleGamesBindAndSwitchCallback;
import com.evrania.sdk.google.games.callbacks.GoogleGamesBindCallback;
import com.evrania.sdk.google.games.callbacks.R2GoogleGamesBindCallback;
import com.evrania.sdk.google.games.entity.R2GoogleGamesBindError;
import com.evrania.sdk.google.games.entity.R2GoogleGamesLoginResult;
import com.evrania.sdk.r2api.callback.GGBindAndSwitchCallback;
import com.evrania.sdk.r2api.helper.GoogleGamesBindAndSwitchHelper;
import com.evrania.sdk.testutil.ServerRule;
import com.evrania.sdk.widget.LoginChoiceDialog;
import com.evrania.standin.server.AccountEndpoints;
import com.google.android.gms.standin.PlayServicesStandIn;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Binding the Play Games uid to an R2 uid, and the switch dialog of the bind conflicts. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GoogleTestApp.class)
public class GoogleGamesBindTest {

	/**
	 * rule.server holds the account endpoints that setUp reads; ServerRule also supplies the
	 * polling waitUntil used below.
	 */
	@Rule
	public ServerRule rule = new ServerRule();

	/**
	 * All callbacks append here, including the inline ones in the tests; a one-element list means
	 * exactly one callback fired.
	 */
	private final List<String> events = new ArrayList<String>();
	private Activity game;
	private AccountEndpoints accounts;
	/**
	 * The R2 uid of the account setUp creates; every bind in this class targets it.
	 */
	private String r2Uid;

	/**
	 * Used by the plain bind calls; recording the Google uid lets a test check which Play Games
	 * player reached onSuccess.
	 */
	private final GoogleGamesBindCallback bindCallback = new GoogleGamesBindCallback() {
		@Override
		public void onSuccess(R2GoogleGamesLoginResult loginResult, ResponseBindThirdPartyUidData bindData) {
			events.add("bound " + loginResult.getGoogleUid());
		}

		@Override
		public void onError(R2GoogleGamesBindError error) {
			events.add("error " + error.getCode());
		}

		@Override
		public void onCancel() {
			events.add("cancel");
		}
	};

	/**
	 * On a switch it records the R2 uid from loginData rather than the Google uid, so a test can
	 * tell which account the player ended up in.
	 */
	private final GoogleGamesBindAndSwitchCallback switchCallback = new GoogleGamesBindAndSwitchCallback() {
		@Override
		public void onBindCurrentAccountSuccess(R2GoogleGamesLoginResult loginResult, ResponseBindThirdPartyUidData bindData) {
			events.add("bound " + loginResult.getGoogleUid());
		}

		@Override
		public void onSwitchAccountSuccess(R2GoogleGamesLoginResult loginResult, ResponseLoginData loginData) {
			events.add("switched " + loginData.getR2Uid());
		}

		@Override
		public void onError(R2GoogleGamesBindError error) {
			events.add("error " + error.getCode());
		}
	};

	/**
	 * The helper reports every outcome through onCompleted; the entry is the status code, plus the
	 * R2 uid only when responseLoginData is non-null, e.g. "1" for a plain bind and "0 <uid>" for
	 * a confirmed switch.
	 */
	private final GGBindAndSwitchCallback ggCallback = new GGBindAndSwitchCallback() {
		@Override
		public void onCompleted(int statusCode, String resultMessage, R2GoogleGamesLoginResult loginData,
				ResponseLoginData responseLoginData) {
			events.add(statusCode + (responseLoginData == null ? "" : " " + responseLoginData.getR2Uid()));
		}
	};

	@Before
	public void setUp() {
		// Resetting first keeps sign-in state and settings changed by another test from leaking
		// in.
		PlayServicesStandIn.reset();
		PlayServicesStandIn.signIn("g-1", "Gina", null);
		game = Robolectric.setupActivity(Activity.class);
		accounts = rule.server.accounts;
		// addAccount returns the new account's R2 uid, which the bind calls and boundUid checks
		// use.
		r2Uid = accounts.addAccount("me@example.com", "secret1");
	}

	private void awaitEvent() throws Exception {
		// The bind call only starts the login activity; opening it runs the Play Games sign-in,
		// and the server work ends asynchronously, hence the polling wait that follows.
		GoogleGamesTest.openLoginAct(game);
		ServerRule.waitUntil(() -> !events.isEmpty());
	}

	/** Waits for the switch dialog, presses one of its buttons and waits for the outcome. */
	private void choose(int buttonId) throws Exception {
		GoogleGamesTest.openLoginAct(game);
		ServerRule.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof LoginChoiceDialog);
		// The conflict must wait for the player's choice: no callback may fire before a button is
		// pressed.
		assertEquals(Collections.emptyList(), events);
		// button1 and button2 are the platform's positive and negative dialog ids; the tests use
		// button1 to confirm the switch and button2 to refuse it.
		ShadowDialog.getLatestDialog().findViewById(buttonId).performClick();
		ServerRule.waitUntil(() -> !events.isEmpty());
	}

	@Test
	public void bindGoogleGamesBindsThePlayer() throws Exception {
		R2GoogleGamesApi.bindGoogleGames(game, r2Uid, bindCallback);
		awaitEvent();
		assertEquals(Collections.singletonList("bound g-1"), events);
		// boundUid reads back which R2 uid the server now links g-1 to under type "3".
		assertEquals(r2Uid, accounts.boundUid("g-1", "3"));
	}

	@Test
	public void plainBindConflictIsAnErrorAndSignsOut() throws Exception {
		// Binding g-1 to a second account first makes the bind of r2Uid conflict; the no-plus bind
		// has no dialog, so it ends in onError with 1009 and signs the player out.
		accounts.bindThirdParty(accounts.addAccount("other@example.com", "secret1"), "g-1", "3");
		R2GoogleGamesApi.bindGoogleGamesNoPlus(game, r2Uid, bindCallback);
		awaitEvent();
		assertEquals(Collections.singletonList("error 1009"), events);
		assertFalse(PlayServicesStandIn.isSignedIn());
	}

	@Test
	public void switchConfirmLogsInToTheGoogleUidsAccount() throws Exception {
		String other = accounts.addAccount("other@example.com", "secret1");
		accounts.bindThirdParty(other, "g-1", "3");
		R2GoogleGamesApi.bindAndSwitchGoogleGames(game, r2Uid, switchCallback);
		choose(android.R.id.button1);
		// Confirming leaves r2Uid unbound and logs in to the account that already owns g-1.
		assertEquals(Collections.singletonList("switched " + other), events);
	}

	@Test
	public void switchRefusedIs2003() throws Exception {
		// Here the conflict comes from the R2 side: r2Uid already holds g-old, so binding g-1 to
		// it clashes, and refusing gives -2003 and signs out.
		accounts.bindThirdParty(r2Uid, "g-old", "3");
		R2GoogleGamesApi.bindAndSwitchGoogleGamesNoPlus(game, r2Uid, switchCallback);
		choose(android.R.id.button2);
		assertEquals(Collections.singletonList("error -2003"), events);
		assertFalse(PlayServicesStandIn.isSignedIn());
	}

	@Test
	public void doGoogleGamesBindR2UidBindsThroughR2SDK() throws Exception {
		R2GoogleGamesApi.doGoogleGamesBindR2Uid(game, r2Uid, new R2GoogleGamesBindCallback() {
			@Override
			public void onSuccess(R2GoogleGamesLoginResult loginResult, ResponseBindThirdPartyUidData bindData) {
				events.add("bound " + loginResult.getGoogleUid());
			}

			@Override
			public void onError(R2Error error) {
				events.add("error " + error.getCode());
			}
		});
		awaitEvent();
		assertEquals(Collections.singletonList("bound g-1"), events);
		assertEquals(r2Uid, accounts.boundUid("g-1", "3"));
	}

	@Test
	public void cancelledLoginOfNoPlusBindIs2001() throws Exception {
		// With nobody signed in, the login activity starts a sign-in resolution; answering it with
		// RESULT_CANCELED reports -2001 through R2Error, and the assertion follows with no wait.
		PlayServicesStandIn.signOut();
		R2GoogleGamesApi.doGoogleGamesBindR2UidNoPlus(game, r2Uid, new R2GoogleGamesBindCallback() {
			@Override
			public void onSuccess(R2GoogleGamesLoginResult loginResult, ResponseBindThirdPartyUidData bindData) {
				events.add("bound");
			}

			@Override
			public void onError(R2Error error) {
				events.add("error " + error.getCode());
			}
		});
		R2GoogleGamesLoginAct act = GoogleGamesTest.openLoginAct(game);
		shadowOf(act).receiveResult(shadowOf(act).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertEquals(Collections.singletonList("error -2001"), events);
	}

	@Test
	public void helperReportsBoundAs1() throws Exception {
		// g-1 is unbound and r2Uid holds nothing, so the helper binds directly and reports status
		// 1 without login data.
		new GoogleGamesBindAndSwitchHelper(game, r2Uid).bindAndSwitchGoogleGames(ggCallback);
		awaitEvent();
		assertEquals(Collections.singletonList("1"), events);
	}

	@Test
	public void helperConflictConfirmLogsInWithTheGoogleUid() throws Exception {
		accounts.bindThirdParty(r2Uid, "g-old", "3");
		new GoogleGamesBindAndSwitchHelper(game, r2Uid).bindAndSwitchGoogleGames(ggCallback);
		choose(android.R.id.button1);
		// After the confirm, the server links g-1 to the account the helper logged in to, and that
		// uid must match the one reported with status 0.
		assertEquals(Collections.singletonList("0 " + accounts.boundUid("g-1", "3")), events);
	}

	@Test
	public void helperConflictRefusedIsACancel() throws Exception {
		accounts.bindThirdParty(accounts.addAccount("other@example.com", "secret1"), "g-1", "3");
		new GoogleGamesBindAndSwitchHelper(game, r2Uid).bindAndSwitchGoogleGames(ggCallback);
		choose(android.R.id.button2);
		// Refusing the helper's dialog is reported as status -600 with no login data.
		assertEquals(Collections.singletonList("-600"), events);
	}

	@Test
	public void helperWithoutGoogleUidReports2001() throws Exception {
		PlayServicesStandIn.signOut();
		new GoogleGamesBindAndSwitchHelper(game, r2Uid).bindAndSwitchGoogleGames(ggCallback);
		R2GoogleGamesLoginAct act = GoogleGamesTest.openLoginAct(game);
		shadowOf(act).receiveResult(shadowOf(act).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		// The cancelled sign-in gives the helper no Google uid, so it reports -2001.
		assertEquals(Collections.singletonList("-2001"), events);
	}
}
