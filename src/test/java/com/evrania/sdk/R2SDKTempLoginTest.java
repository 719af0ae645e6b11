/*
 * Robolectric tests of R2SDK's temp-account login against the account server from ServerRule. The
 * helper loginWithTemp runs the login through a CallbackRecorder, waits for it and asserts
 * success. Each test builds state that persists in the app: saved tokens, a saved temp id, an old
 * temp-account preference, or accounts set up first on the server. It then checks which account
 * the login reaches and what is stored afterwards. Further tests cover the LoginChoiceDialog shown
 * for server codes 1008 to 1010, cancelling through the loading dialog, calling doLogin twice on
 * one helper, and a stopped server.
 */
package com.evrania.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;
import android.widget.LinearLayout;

import com.evrania.sdk.common.utils.R2LoginTokenUtil;
import com.evrania.sdk.common.utils.R2NewLoginTokenUtil;
import com.evrania.sdk.common.utils.R2NewTempLoginUtil;
import com.evrania.sdk.config.R2Constants;
import com.evrania.sdk.entity.response.ResponseLoginData;
import com.evrania.sdk.testutil.CallbackRecorder;
import com.evrania.sdk.testutil.ServerRule;
import com.evrania.sdk.widget.LoginChoiceDialog;
import com.evrania.sdk.widget.R2LoadingView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class R2SDKTempLoginTest {

	@Rule
	public ServerRule rule = new ServerRule();

	private Activity act;
	private R2SDK sdk;

	@Before
	public void setUp() {
		// A real activity is needed because the login shows dialogs, the loading view and
		// LoginChoiceDialog.
		act = Robolectric.buildActivity(Activity.class).setup().get();
		sdk = R2SDK.getInstance(act);
	}

	private ResponseLoginData loginWithTemp() throws Exception {
		CallbackRecorder<ResponseLoginData> cb = new CallbackRecorder<ResponseLoginData>();
		sdk.loginWithTemp(act, cb);
		ResponseLoginData data = cb.await().result;
		// The recorded error becomes the failure message, so a failed login shows the server's
		// reason.
		assertTrue(String.valueOf(cb.error), data != null && data.isSuccess());
		return data;
	}

	@Test
	public void loginWithTemp_firstTime_createsTempIdAndSavesToken() throws Exception {
		ResponseLoginData data = loginWithTemp();
		String tempId = R2NewTempLoginUtil.getTempLoginId(act);
		// The uid returned must be the account the server bound to the new temp id under type "5",
		// and the returned token must be the one saved.
		assertEquals(data.getR2Uid(), rule.server.accounts.boundUid(tempId, "5"));
		assertEquals(data.getToken(), R2NewLoginTokenUtil.getLoginToken(act));
	}

	@Test
	public void loginWithTemp_savedToken_logsInToTheSameAccount() throws Exception {
		String uid = loginWithTemp().getR2Uid();
		// With the temp id file gone, the second login can only reach the account through the
		// saved token; no temp id is created on that path.
		new File(R2NewTempLoginUtil.getAppFilePath(act)).delete();
		assertEquals(uid, loginWithTemp().getR2Uid());
		assertNull(R2NewTempLoginUtil.getTempLoginId(act));
	}

	@Test
	public void loginWithTemp_oldTempAccount_isUsedBeforeANewTempId() throws Exception {
		// An old temp account found in these preferences is logged in before any new temp id is
		// made, so none is saved.
		act.getSharedPreferences(R2Constants.ACCOUNT.R2_OLD_TEMP_ACCOUNT_PREF_FILE_NAME, Context.MODE_PRIVATE).edit()
				.putString(R2Constants.ACCOUNT.R2_OLD_TEMP_ACCOUNT_PREF_KEY_NAME, "old-7").commit();
		loginWithTemp();
		assertNull(R2NewTempLoginUtil.getTempLoginId(act));
	}

	@Test
	public void loginWithTemp_tokenRefused1001_dropsTokenAndLogsInWithTempId() throws Exception {
		// The server does not know this token; the login must drop it and fall back to a temp id,
		// so a new token replaces it in storage.
		R2NewLoginTokenUtil.saveOrUpdateLoginToken(act, "stale-token");
		ResponseLoginData data = loginWithTemp();
		assertNotEquals("stale-token", data.getToken());
		assertEquals(data.getToken(), R2NewLoginTokenUtil.getLoginToken(act));
		assertEquals(data.getR2Uid(), rule.server.accounts.boundUid(R2NewTempLoginUtil.getTempLoginId(act), "5"));
	}

	@Test
	public void loginWithTemp_codes1008To1010_showHintThenRetryOrCancel() throws Exception {
		// Each row holds the server code, the type of the account the saved token belongs to, and
		// the name of the hint string the dialog must show.
		String[][] cases = { { "1008", "5", "r2_as_dialog_create_account_hint" },
				{ "1009", "3", "r2_as_dialog_switch_account_hint" }, { "1010", "5", "r2_as_dialog_switch_account_hint" } };
		for (String[] c : cases) {
			String tempId = "temp-" + c[0];
			// For 1009 and 1010, another account already owns the temp id that will be saved.
			if (!"1008".equals(c[0])) {
				sdk.loginWithThirdPartyUidSync(tempId, "5"); // another account owns the saved temp id
			}
			// the saved token's account; of type 5 it has a temp id of its own
			sdk.loginWithThirdPartyUidSync("own-" + c[0], c[1]);
			// The temp id is saved after those logins so that loginWithTemp presents it together
			// with the saved token.
			R2NewTempLoginUtil.saveTempLoginId(act, tempId);
			CallbackRecorder<ResponseLoginData> cb = new CallbackRecorder<ResponseLoginData>();
			sdk.loginWithTemp(act, cb);
			// The dialog appears only after the server answers on another thread, so the test
			// polls for it.
			ServerRule.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof LoginChoiceDialog
					&& ShadowDialog.getLatestDialog().isShowing());
			Dialog dialog = ShadowDialog.getLatestDialog();
			// The hint is taken as the first child of the layout that holds the positive button,
			// which ties the test to that dialog layout.
			TextView hint = (TextView) ((LinearLayout) dialog.findViewById(android.R.id.button1).getParent()).getChildAt(0);
			int id = act.getResources().getIdentifier(c[2], "string", act.getPackageName());
			assertEquals(c[0], act.getString(id), hint.getText().toString());
			// While the choice is pending, the callback must not have been called.
			assertEquals(0, cb.calls);
			// For 1010 the negative button cancels; for the other codes the positive button logs
			// in to the account bound to the temp id, which for 1008 is created by that retry.
			if ("1010".equals(c[0])) {
				dialog.findViewById(android.R.id.button2).performClick();
				assertTrue(cb.await().cancelled);
			} else {
				dialog.findViewById(android.R.id.button1).performClick();
				String uid = cb.await().result.getR2Uid();
				assertEquals(rule.server.accounts.boundUid(tempId, "5"), uid);
			}
			assertFalse(dialog.isShowing());
		}
	}

	@Test
	public void loginWithTemp_loadingDialogCancelled_reportsCancelOnly() throws Exception {
		CountDownLatch cancelled = new CountDownLatch(1);
		// Replies to /account/login are held until the latch is released; the counter reports how
		// many were sent after that.
		AtomicInteger lateAnswers = rule.holdAnswers("/account/login", cancelled);
		CallbackRecorder<ResponseLoginData> cb = new CallbackRecorder<ResponseLoginData>();
		sdk.loginWithTemp(act, cb);
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading instanceof R2LoadingView);
		// Cancelling the loading dialog must report onCancel at once, before the server has
		// answered.
		loading.cancel();
		assertTrue(cb.await().cancelled);
		cancelled.countDown();
		// After the held reply is released, the pause gives it time to reach the callback; calls
		// must still be 1, so the late reply is dropped.
		ServerRule.waitUntil(() -> lateAnswers.get() > 0);
		Thread.sleep(300);
		ServerRule.waitUntil(() -> true);
		assertEquals(1, cb.calls);
	}

	@Test
	public void loginStartedAgainOnTheSameHelper_isNotCancelledByTheReplacedDialog() throws Exception {
		CallbackRecorder<ResponseLoginData> onlyTemp = new CallbackRecorder<ResponseLoginData>();
		R2LoginWithOnlyTemp onlyTempHelper = new R2LoginWithOnlyTemp(act, onlyTemp);
		// The second doLogin replaces the first loading dialog; dismissing the replaced one must
		// not cancel the running login, so the result is still a success.
		onlyTempHelper.doLogin();
		onlyTempHelper.doLogin();
		assertTrue(onlyTemp.await().result.isSuccess());
		CallbackRecorder<ResponseLoginData> newTemp = new CallbackRecorder<ResponseLoginData>();
		R2LoginWithNewTemp newTempHelper = new R2LoginWithNewTemp(act, newTemp);
		newTempHelper.doLogin();
		newTempHelper.doLogin();
		assertTrue(newTemp.await().result.isSuccess());
	}

	@Test
	public void loginWithTemp_noAnswer_reachesOnError() throws Exception {
		// With no server to answer, the callback gets error code "-1".
		rule.server.stop();
		CallbackRecorder<ResponseLoginData> cb = new CallbackRecorder<ResponseLoginData>();
		sdk.loginWithTemp(act, cb);
		assertEquals("-1", cb.await().error.getCode());
	}

	@Test
	public void loginWithNewTemp_logsInWithTempIdAndSavesTokenOnlyWhenAsked() throws Exception {
		CallbackRecorder<ResponseLoginData> cb = new CallbackRecorder<ResponseLoginData>();
		sdk.loginWithNewTemp(act, cb);
		ResponseLoginData data = cb.await().result;
		assertEquals(data.getR2Uid(), rule.server.accounts.boundUid(R2NewTempLoginUtil.getTempLoginId(act), "5"));
		// The order false then true matters: after the false run, R2LoginTokenUtil must still hold
		// no token, and only the true run stores the returned one.
		for (boolean save : new boolean[] { false, true }) {
			cb = new CallbackRecorder<ResponseLoginData>();
			new R2LoginWithNewTemp(act, save, cb).doLogin();
			String token = cb.await().result.getToken();
			assertEquals(save ? token : null, R2LoginTokenUtil.getLoginToken(act));
		}
	}
}
