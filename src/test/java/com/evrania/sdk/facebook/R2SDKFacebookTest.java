/*
 * setUp fills the Facebook users and builds R2SDK on a plain activity. loggedInAsAnn answers the
 * opened FbUtilActivity as user "100" and checks that the R2 account returned is the one the
 * server binds to "100" under type "2". The three login entry points differ in whether they log
 * out first and whether they save the token. The connectFacebook tests use the Connect recorder
 * and answer the switch dialogs the SDK shows when the Facebook uid already belongs elsewhere.
 */
package com.evrania.sdk.facebook;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import com.evrania.sdk.R2SDK;
import com.evrania.sdk.callbacks.R2ConnectFbCallback;
import com.evrania.sdk.common.utils.R2NewLoginTokenUtil;
import com.evrania.sdk.entity.R2Error;
import com.evrania.sdk.entity.response.ResponseBindThirdPartyUidData;
import com.evrania.sdk.entity.response.ResponseLoginData;
import com.evrania.sdk.testutil.ServerRule;
import com.evrania.sdk.widget.R2LoadingView;
import com.facebook.standin.FacebookStandIn;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static com.evrania.sdk.facebook.FbTestSupport.Outcome;
import static com.evrania.sdk.facebook.FbTestSupport.answer;
import static com.evrania.sdk.facebook.FbTestSupport.startFbActivity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Facebook logins of R2SDK against the account server stand-in and the Facebook stand-in. */
@RunWith(RobolectricTestRunner.class)
public class R2SDKFacebookTest {

	@Rule
	public ServerRule rule = new ServerRule();

	private Activity act;
	private R2SDK sdk;

	@Before
	public void setUp() {
		FbTestSupport.setUpFacebook();
		act = Robolectric.buildActivity(Activity.class).setup().get();
		sdk = R2SDK.getInstance(act);
	}

	private ResponseLoginData loggedInAsAnn(Outcome<ResponseLoginData> outcome) throws Exception {
		answer(startFbActivity().get(), "100");
		ResponseLoginData data = outcome.await().result;
		// The recorded error is the failure message, so a failed login shows why.
		assertEquals(String.valueOf(outcome.error), data.getR2Uid(), rule.server.accounts.boundUid("100", "2"));
		return data;
	}

	@Test
	public void loginWithFacebookSavesTheToken() throws Exception {
		Outcome<ResponseLoginData> outcome = new Outcome<>();
		sdk.loginWithFacebook(act, outcome);
		assertEquals(loggedInAsAnn(outcome).getToken(), R2NewLoginTokenUtil.getLoginToken(act));
	}

	@Test
	public void loginFacebookLogsOutFirstAndSavesNoToken() throws Exception {
		// A session for Bob already exists; the screen still opens and Ann's answer counts, since
		// loginFacebook logs out first.
		FacebookStandIn.logIn("200");
		Outcome<ResponseLoginData> outcome = new Outcome<>();
		sdk.loginFacebook(act, outcome);
		loggedInAsAnn(outcome);
		assertNull(R2NewLoginTokenUtil.getLoginToken(act));
	}

	@Test
	public void loginWithFacebookUidSavesTheToken() throws Exception {
		Outcome<ResponseLoginData> outcome = new Outcome<>();
		sdk.loginWithFacebookUid(act, outcome);
		assertEquals(loggedInAsAnn(outcome).getToken(), R2NewLoginTokenUtil.getLoginToken(act));
	}

	@Test
	public void facebookCancelOrErrorEndsTheLogins() throws Exception {
		Outcome<ResponseLoginData> cancelled = new Outcome<>();
		sdk.loginWithFacebook(act, cancelled);
		answer(startFbActivity().get(), null);
		assertTrue(cancelled.await().cancelled);

		Outcome<ResponseLoginData> failed = new Outcome<>();
		sdk.loginFacebook(act, failed);
		answer(startFbActivity().get(), "999");
		// A Facebook error reaches the R2 callback as R2Error code "-1", the same for
		// loginFacebook and loginWithFacebookUid.
		assertEquals("-1", failed.await().error.getCode());

		Outcome<ResponseLoginData> failedToo = new Outcome<>();
		sdk.loginWithFacebookUid(act, failedToo);
		answer(startFbActivity().get(), "999");
		assertEquals("-1", failedToo.await().error.getCode());
	}

	/**
	 * Records the outcome of connectFacebook: keeps the first, so a stray second one cannot hide it,
	 * and counts them all.
	 */
	private static class Connect implements R2ConnectFbCallback {
		Object outcome;
		int outcomes;

		private void first(Object o) {
			outcomes++;
			if (outcome == null) {
				outcome = o;
			}
		}

		@Override
		public void onBindSuccess(ResponseBindThirdPartyUidData result) {
			first(result);
		}

		@Override
		public void onLoginSuccess(ResponseLoginData result) {
			first(result);
		}

		@Override
		public void onError(R2Error error) {
			first(error);
		}

		@Override
		public void onCancel() {
			first("cancel");
		}

		/**
		 * Polls until any outcome has arrived and returns the first one.
		 */
		Object await() throws Exception {
			ServerRule.waitUntil(() -> outcome != null);
			return outcome;
		}
	}

	@Test
	public void connectFacebookBindsTheUidOrReportsTheError() throws Exception {
		String uid = rule.server.accounts.addAccount("ann@game.example", "pw");
		Connect bound = new Connect();
		// Binding Ann's Facebook uid to a fresh account reports a bind success, and the server
		// then maps "100" to that account.
		sdk.connectFacebook(act, uid, "100", bound);
		assertTrue(bound.await() instanceof ResponseBindThirdPartyUidData);
		assertEquals(uid, rule.server.accounts.boundUid("100", "2"));

		Connect refused = new Connect();
		sdk.connectFacebook(act, "no-such-uid", "200", refused);
		// An unknown account uid makes the server refuse the bind with "400".
		assertEquals("400", ((R2Error) refused.await()).getCode());
	}

	private AlertDialog awaitSwitchDialog(String hint) throws Exception {
		// The dialog shows only after the server answers, so the test polls for it.
		ServerRule.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		int id = act.getResources().getIdentifier(hint, "string", act.getPackageName());
		assertEquals(act.getString(id), shadowOf(dialog).getMessage().toString());
		return dialog;
	}

	@Test
	public void connectFacebookToAnotherAccountsUidSwitchesOnConfirm() throws Exception {
		String other = rule.server.accounts.addAccount("bob@game.example", "pw");
		// "100" already belongs to another account, so connecting it to mine asks whether to
		// switch, and confirming logs in to the other account.
		rule.server.accounts.bindThirdParty(other, "100", "2");
		String mine = rule.server.accounts.addAccount("ann@game.example", "pw");
		Connect switched = new Connect();
		sdk.connectFacebook(act, mine, "100", switched);

		awaitSwitchDialog("r2_as_dialog_switch_fb_account_hint").getButton(DialogInterface.BUTTON_POSITIVE)
				.performClick();
		assertEquals(other, ((ResponseLoginData) switched.await()).getR2Uid());
	}

	@Test
	public void connectFacebookRefusedOnThePromptClosesTheLoadingViewAndCancelsOnce() throws Exception {
		String mine = rule.server.accounts.addAccount("ann@game.example", "pw");
		// Mine already has Facebook uid "200", so connecting "100" shows the create-account hint
		// instead.
		rule.server.accounts.bindThirdParty(mine, "200", "2");
		Connect cancelled = new Connect();
		sdk.connectFacebook(act, mine, "100", cancelled);

		awaitSwitchDialog("r2_as_dialog_create_fb_account_hint").getButton(DialogInterface.BUTTON_NEGATIVE)
				.performClick();
		assertEquals("cancel", cancelled.await());
		// The loading view, the first dialog shown, is already closed after the refusal;
		// cancelling it later and idling the looper must not add a second outcome.
		Dialog loading = ShadowDialog.getShownDialogs().get(0);
		assertTrue(loading instanceof R2LoadingView);
		assertFalse(loading.isShowing());
		loading.cancel();
		ShadowLooper.idleMainLooper();
		assertEquals(1, cancelled.outcomes);
	}
}
