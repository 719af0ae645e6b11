package com.evrania.sdk.r2api;

import android.app.Activity;
import android.os.Looper;

import com.evrania.sdk.entity.response.ResponseBindThirdPartyUidData;
import com.evrania.sdk.entity.response.ResponseLoginData;
import com.evrania.sdk.r2api.callback.R2APICallback;
import com.evrania.sdk.r2api.helper.R2BindOrSwitchHelper;
import com.evrania.sdk.r2api.login.R2LoginHelper;
import com.evrania.sdk.r2api.util.R2APINewTempLoginUtil;
import com.evrania.sdk.testutil.ServerRule;
import com.evrania.standin.server.AccountEndpoints;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The r2api login and bind-or-switch helpers, subclassed as a game does, against the account stand-in. */
@RunWith(RobolectricTestRunner.class)
public class R2ApiHelpersTest {

	@Rule
	public ServerRule rule = new ServerRule();

	/**
	 * One entry per callback call from either helper, so the list size counts answers and a
	 * duplicate or late answer shows up as an extra entry.
	 */
	private final List<String> events = new ArrayList<String>();
	private Activity act;
	private AccountEndpoints accounts;

	/**
	 * The last word is the R2 uid, or the text "null" when no data came, e.g. a refused token
	 * gives "1001 <msg> null".
	 */
	private final R2APICallback<ResponseLoginData> loginCallback = (code, msg, data) ->
			events.add(code + " " + msg + " " + (data == null ? null : data.getR2Uid()));
	/**
	 * Bind data is only checked for presence, so entries end in true or false.
	 */
	private final R2APICallback<ResponseBindThirdPartyUidData> bindCallback = (code, msg, data) ->
			events.add(code + " " + msg + " " + (data != null));

	@Before
	public void setUp() {
		// A set-up activity is needed because the helpers take an Activity and the cancel test
		// finds the loading dialog shown on it.
		act = Robolectric.buildActivity(Activity.class).setup().get();
		accounts = rule.server.accounts;
	}

	/** Logs in with the token given, or with the r2api temp id when there is none. */
	private class Login extends R2LoginHelper {
		private final String token;

		/**
		 * A null token selects temp-id login; any other string goes to doTokenLogin as it is.
		 */
		Login(String token) {
			super(act, loginCallback);
			this.token = token;
		}

		@Override
		public void doLogin() {
			if (token == null) {
				doTempLoginUidLogin();
			} else {
				doTokenLogin(token);
			}
		}
	}

	/** Binds or switches with a Google uid, counting third-party sign-outs. */
	private class BindOrSwitch extends R2BindOrSwitchHelper {
		private final boolean bind;
		int logouts;

		BindOrSwitch(String r2Uid, boolean bind) {
			// Bind results arrive through bindCallback, while a switch reports login data through
			// loginCallback, as the last test's "200 success owner" entry shows.
			super(act, r2Uid, bindCallback, loginCallback);
			this.bind = bind;
		}

		@Override
		public void execute() {
			if (bind) {
				// "g1" and "3" are the third-party uid and type that the tests later look up with
				// boundUid and set with bindThirdParty.
				bindThirdPartyUid("g1", "3");
			} else {
				switchWithThirdPartyUid("g1", "3");
			}
		}

		/**
		 * Replaces the real sign-out with a counter, so tests can assert how many sign-outs each
		 * outcome causes.
		 */
		@Override
		protected void logoutThirdParty() {
			logouts++;
		}
	}

	/**
	 * Returns once at least count entries exist; later entries only show in later size or equality
	 * checks.
	 */
	private void await(int count) throws Exception {
		ServerRule.waitUntil(() -> events.size() >= count);
	}

	@Test
	public void tempLoginKeepsItsIdAndTokenLoginPassesOnServerErrors() throws Exception {
		new Login(null).doLogin();
		await(1);
		String tempId = R2APINewTempLoginUtil.getTempLoginId(act);
		// The server must have recorded the persisted temp id under type "5", and the login must
		// have returned that account's uid.
		String uid = accounts.boundUid(tempId, "5");
		assertEquals("200 success " + uid, events.get(0));
		// A second temp login must produce an identical entry, so the temp id is reused and maps
		// to the same account.
		new Login(null).doLogin();
		await(2);
		assertEquals(events.get(0), events.get(1));

		// An unknown token makes the server answer 1001, which the helper passes on with null
		// data.
		new Login("no-such-token").doLogin();
		await(3);
		assertEquals("1001", events.get(2).split(" ")[0]);
		assertEquals("null", events.get(2).substring(events.get(2).lastIndexOf(' ') + 1));
	}

	@Test
	public void cancellingTheLoadingDialogReportsMinus600Once() throws Exception {
		CountDownLatch cancelled = new CountDownLatch(1);
		// The login path now blocks until the latch is released and then answers with a failure;
		// lateAnswers counts how many were given.
		AtomicInteger lateAnswers = rule.holdAnswers("/account/login", cancelled);
		new Login(null).doLogin();
		// Cancels the loading dialog while the request is still held; idling delivers the cancel
		// callback.
		ShadowDialog.getLatestDialog().cancel();
		shadowOf(Looper.getMainLooper()).idle();
		// Releasing the latch lets the held request answer; the wait, one-second sleep and idle
		// give that late failure time to reach the callback, so a single-entry list proves it was
		// dropped.
		cancelled.countDown();
		ServerRule.waitUntil(() -> lateAnswers.get() > 0);
		Thread.sleep(1000);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("-600 operation cancel null"), events);
	}

	@Test
	public void bindsTheUidOrPassesOnTheServersCodeAfterSigningOut() throws Exception {
		String uid = accounts.addAccount("a@example.com", "secret1");
		BindOrSwitch bind = new BindOrSwitch(uid, true);
		bind.execute();
		await(1);
		assertEquals("200 success true", events.get(0));
		assertEquals(uid, accounts.boundUid("g1", "3"));

		// A second account tries to bind the same "g1"; the server refuses with 1009, the helper
		// signs out once for it, and the successful first bind signed out none.
		BindOrSwitch other = new BindOrSwitch(accounts.addAccount("b@example.com", "secret2"), true);
		other.execute();
		await(2);
		assertEquals("1009", events.get(1).split(" ")[0]);
		assertEquals(1, other.logouts);
		assertEquals(0, bind.logouts);
	}

	@Test
	public void switchesToTheUidsAccountOrGivesMinus603WhenItHasNone() throws Exception {
		String current = accounts.addAccount("a@example.com", "secret1");
		// Switching with no account bound to "g1" gives -603 and no sign-out.
		BindOrSwitch unknown = new BindOrSwitch(current, false);
		unknown.execute();
		await(1);
		assertEquals("-603 unknown error null", events.get(0));
		assertEquals(0, unknown.logouts);

		String owner = accounts.addAccount("b@example.com", "secret2");
		// Once "g1" belongs to owner, the switch logs into owner's account and reports it through
		// loginCallback.
		accounts.bindThirdParty(owner, "g1", "3");
		new BindOrSwitch(current, false).execute();
		await(2);
		assertEquals("200 success " + owner, events.get(1));
		assertFalse(owner.equals(current));
	}
}
