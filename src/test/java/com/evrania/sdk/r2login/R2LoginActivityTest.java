/*
 * Drives R2LoginActivity as a player would: each test calls an R2SDK launch method, which starts
 * the activity, and open() builds that started intent into a real activity. type, click and submit
 * act on the views by id; click zeroes the static DeviceUtil.lastTimeMillis before every click so
 * each click starts from the same stored time. Local field checks show a toast at once, while
 * server answers are waited for with awaitToast or waitUntil.
 */
package com.evrania.sdk.r2login;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.evrania.sdk.R;
import com.evrania.sdk.R2SDK;
import com.evrania.sdk.callbacks.R2BindAccountCallback;
import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.common.utils.DeviceUtil;
import com.evrania.sdk.entity.R2Error;
import com.evrania.sdk.entity.response.ResponseLoginData;
import com.evrania.sdk.r2login.dialogs.TermsDialog;
import com.evrania.sdk.testutil.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The login screen as a player uses it, opened through R2SDK and run against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class R2LoginActivityTest {

	@Rule
	public ServerRule rule = new ServerRule();

	private final Application app = RuntimeEnvironment.getApplication();
	private R2LoginActivity act;

	/**
	 * onError fails the test because the screen is expected to show errors as toasts rather than
	 * pass them to the game.
	 */
	static class LoginCb implements R2Callback<ResponseLoginData> {
		ResponseLoginData data;
		int cancels;

		public void onSuccess(ResponseLoginData result) {
			data = result;
		}

		public void onError(R2Error error) {
			throw new AssertionError("the login screen reports no error: " + error);
		}

		public void onCancel() {
			cancels++;
		}
	}

	static class BindCb implements R2BindAccountCallback {
		int successes, cancels;

		public void onSuccess() {
			successes++;
		}

		public void onCancel() {
			cancels++;
		}
	}

	@Test
	public void loginChecksFieldsReportsTheServersDataAndIsFilledInNextTime() throws Exception {
		String uid = rule.server.accounts.addAccount("player01", "secret1");
		LoginCb cb = new LoginCb();
		sdk().launchR2AccountLoginUI(cb);
		open();
		// An empty password gets the 6 to 20 length hint and a two-letter account the 6 to 50
		// hint, before anything is sent.
		submit("player01", "");
		assertEquals(app.getString(R.string.r2_login_password_hint, 6, 20), toast());
		submit("pl", "secret1");
		assertEquals(app.getString(R.string.r2_login_account_hint, 6, 50), toast());
		// The submit text stays shown, so a local check failure never starts a loading state.
		assertTrue(act.findViewById(R.id.r2_text_view_submit).isShown());

		// A wrong password shows the server's error and leaves the submit button and fields usable
		// again.
		submit("player01", "wrong12");
		awaitToast(app.getString(R.string.r2_login_username_or_password_error));
		assertTrue(act.findViewById(R.id.r2_layout_submit).isClickable());
		assertTrue(act.findViewById(R.id.r2_edt_username).isEnabled());

		// Leading and trailing spaces and a capital letter still log into the player01 account,
		// whose uid is reported before the activity finishes.
		submit(" Player01 ", "secret1");
		ServerRule.waitUntil(() -> cb.data != null);
		assertEquals(uid, cb.data.getR2Uid());
		assertTrue(act.isFinishing());
		assertEquals(0, cb.cancels);

		// A new launch must fill in the account and password of the last successful login.
		sdk().launchR2AccountLoginUI(new LoginCb());
		open();
		assertEquals("player01", text(R.id.r2_edt_username));
		assertEquals("secret1", text(R.id.r2_edt_password));
	}

	@Test
	public void registerNeedsTermsAndValidFieldsAndReportsTheNewAccount() throws Exception {
		// The mutable package info takes the terms URL meta-data, which the terms dialog's WebView
		// must load.
		PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
		info.applicationInfo.metaData = new Bundle();
		info.applicationInfo.metaData.putString("R2_USER_TERMS_URL", "https://game.example/terms.html");
		rule.server.accounts.addAccount("taken01", "secret1");
		LoginCb cb = new LoginCb();
		sdk().launchR2AccountLoginUI(cb);
		open();
		click(R.id.r2_btn_register);

		click(R.id.r2_text_view_reg_user_terms);
		TermsDialog terms = (TermsDialog) ShadowDialog.getLatestDialog();
		WebView page = (WebView) ((ViewGroup) terms.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("https://game.example/terms.html", shadowOf(page).getLastLoadedUrl());
		terms.dismiss();

		// Without the terms box checked, registration is refused; then a password equal to the
		// account, a password with a quote and a three-letter account are each refused locally.
		submit("newbie01", "secret1");
		assertEquals(app.getString(R.string.r2_login_user_terms_hint), toast());
		((CheckBox) act.findViewById(R.id.r2_checkbox_agree_terms)).setChecked(true);
		submit("newbie01", "newbie01");
		assertEquals(app.getString(R.string.r2_login_password_same_as_username), toast());
		submit("newbie01", "sec\"ret");
		assertEquals(app.getString(R.string.r2_login_password_quote_hint), toast());
		submit("new", "secret1");
		assertEquals(app.getString(R.string.r2_login_account_hint, 6, 50), toast());

		// A taken account shows the server's message and keeps the screen open.
		submit("taken01", "secret1");
		awaitToast("account does not exist or is taken");
		assertFalse(act.isFinishing());

		// "Newbie01" is registered as "newbie01", and a synchronous login confirms the account
		// exists on the server.
		submit("Newbie01", "secret1");
		ServerRule.waitUntil(() -> cb.data != null);
		assertEquals("newbie01", cb.data.getAccount());
		assertTrue(act.isFinishing());
		assertNotNull(sdk().loginWithAccountPasswordSync("newbie01", "secret1").getR2Uid());
	}

	@Test
	public void forgetPasswordChecksTheEmailAndShowsTheServersAnswer() throws Exception {
		rule.server.accounts.addAccount("known@mail.example", "secret1");
		sdk().launchR2AccountLoginUI(new LoginCb());
		open();
		click(R.id.r2_text_view_forget_password);

		// A malformed address is refused locally; a known one gets the success toast and an
		// unknown one the server's message.
		type(R.id.r2_edt_email, "not-an-email");
		click(R.id.r2_layout_submit);
		assertEquals(app.getString(R.string.r2_login_email_hint), toast());
		type(R.id.r2_edt_email, "known@mail.example");
		click(R.id.r2_layout_submit);
		awaitToast(app.getString(R.string.r2_login_find_password_success));
		type(R.id.r2_edt_email, "nobody@mail.example");
		click(R.id.r2_layout_submit);
		awaitToast("No account uses this email address.");

		// With no active network, the no-network toast must be there at once, without waiting for
		// any answer.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		type(R.id.r2_edt_email, "known@mail.example");
		click(R.id.r2_layout_submit);
		assertEquals(app.getString(R.string.r2_login_no_active_network), toast());
	}

	@Test
	public void bindModeBindsTheLoggedInOrRegisteredAccountToTheUid() throws Exception {
		// Uid "20001" is made to exist through a device binding; in bind mode a login binds the
		// entered account to it, so logging in afterwards returns that uid.
		rule.server.accounts.bindThirdParty("20001", "device-1", "5");
		rule.server.accounts.addAccount("player01", "secret1");
		BindCb cb = new BindCb();
		sdk().bindR2AccountWithLoginUI("20001", cb);
		open();
		submit("player01", "wrong12");
		awaitToast("bad request or wrong password");
		submit("player01", "secret1");
		ServerRule.waitUntil(() -> cb.successes == 1);
		assertTrue(act.isFinishing());
		assertEquals("20001", sdk().loginWithAccountPasswordSync("player01", "secret1").getR2Uid());

		// The register path in bind mode must bind the new account to "20002" the same way.
		rule.server.accounts.bindThirdParty("20002", "device-2", "5");
		BindCb cb2 = new BindCb();
		sdk().bindR2AccountWithLoginUI("20002", cb2);
		open();
		click(R.id.r2_btn_register);
		((CheckBox) act.findViewById(R.id.r2_checkbox_agree_terms)).setChecked(true);
		submit("newbie01", "secret1");
		ServerRule.waitUntil(() -> cb2.successes == 1);
		assertTrue(act.isFinishing());
		assertEquals(0, cb.cancels + cb2.cancels);
		assertEquals("20002", sdk().loginWithAccountPasswordSync("newbie01", "secret1").getR2Uid());
	}

	@Test
	public void bindModeRegisterSendsNoBindForAPasswordThePageRefuses() throws Exception {
		BindCb cb = new BindCb();
		sdk().bindR2AccountWithLoginUI("20001", cb);
		open();
		click(R.id.r2_btn_register);
		((CheckBox) act.findViewById(R.id.r2_checkbox_agree_terms)).setChecked(true);
		submit("kari.nesje@example.org", "ab1");
		assertEquals(app.getString(R.string.r2_login_password_hint, 6, 20), toast());
		submit("kari01", "kari01");
		assertEquals(app.getString(R.string.r2_login_password_same_as_username), toast());
		assertTrue(act.findViewById(R.id.r2_layout_submit).isClickable());
		assertFalse(act.isFinishing());
	}

	/**
	 * Tapping the submit text instead of the submit layout must apply the same terms check.
	 */
	@Test
	public void aTapOnTheRegisterTextAlsoNeedsTheTerms() throws Exception {
		LoginCb cb = new LoginCb();
		sdk().launchR2AccountLoginUI(cb);
		open();
		click(R.id.r2_btn_register);
		type(R.id.r2_edt_username, "newbie01");
		type(R.id.r2_edt_password, "secret1");
		click(R.id.r2_text_view_submit);
		assertEquals(app.getString(R.string.r2_login_user_terms_hint), toast());
		assertTrue(act.findViewById(R.id.r2_layout_submit).isClickable());
		((CheckBox) act.findViewById(R.id.r2_checkbox_agree_terms)).setChecked(true);
		click(R.id.r2_text_view_submit);
		ServerRule.waitUntil(() -> cb.data != null);
		assertEquals("newbie01", cb.data.getAccount());
	}

	@Test
	public void backReturnsToLoginAndLeavingReportsCancel() throws Exception {
		LoginCb cb = new LoginCb();
		sdk().launchR2AccountLoginUI(cb);
		open();
		click(R.id.r2_btn_register);
		assertTrue(fragment() instanceof R2RegisterFrag);
		act.onBackPressed();
		idle();
		assertTrue(fragment() instanceof R2LoginFrag);
		click(R.id.r2_text_view_forget_password);
		assertTrue(fragment() instanceof R2ForgetPasswordFrag);
		click(R.id.r2_back_img_view);
		assertTrue(fragment() instanceof R2LoginFrag);
		assertEquals(0, cb.cancels);
		act.onBackPressed();
		assertTrue(act.isFinishing());
		assertEquals(1, cb.cancels);

		BindCb bind = new BindCb();
		sdk().bindR2AccountWithLoginUI("20001", bind);
		open();
		click(R.id.r2_back_img_view);
		assertTrue(act.isFinishing());
		assertEquals(1, bind.cancels);
	}

	private R2SDK sdk() {
		return R2SDK.getInstance(app);
	}

	/** Creates the activity that R2SDK's start asked for. */
	private void open() {
		// Building from the intent R2SDK started passes the launch extras on to the activity.
		act = Robolectric.buildActivity(R2LoginActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void type(int id, String text) {
		((TextView) act.findViewById(id)).setText(text);
	}

	private String text(int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	private void click(int id) throws Exception {
		Field last = DeviceUtil.class.getDeclaredField("lastTimeMillis");
		last.setAccessible(true);
		last.setLong(null, 0);
		act.findViewById(id).performClick();
		idle();
	}

	private void submit(String account, String pwd) throws Exception {
		type(R.id.r2_edt_username, account);
		type(R.id.r2_edt_password, pwd);
		click(R.id.r2_layout_submit);
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	private static void awaitToast(final String text) throws Exception {
		ServerRule.waitUntil(() -> text.equals(toast()));
	}

	private Object fragment() {
		// The current page is the fragment placed in android.R.id.content.
		return act.getSupportFragmentManager().findFragmentById(android.R.id.content);
	}
}
