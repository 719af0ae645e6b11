/*
 * Robolectric tests of R2SDK's account calls against the fake server of ServerRule, whose account
 * store the tests seed and inspect directly. Asynchronous calls report into a CallbackRecorder and
 * are read after await, while the Sync variants are checked on their returned data or error code.
 * Each test starts from the application context and the R2SDK instance for it, and the refusals
 * shown here carry the codes 306, 400 and 1009.
 */
package com.evrania.sdk;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Environment;

import com.evrania.sdk.common.utils.R2NewLoginTokenUtil;
import com.evrania.sdk.config.R2Constants;
import com.evrania.sdk.entity.R2Account;
import com.evrania.sdk.entity.response.ResponseBindNewRegisteredAccountData;
import com.evrania.sdk.entity.response.ResponseBindR2AccountData;
import com.evrania.sdk.entity.response.ResponseBindThirdPartyUidData;
import com.evrania.sdk.entity.response.ResponseLoginData;
import com.evrania.sdk.entity.response.ResponseQueryIdsRelationshipData;
import com.evrania.sdk.entity.response.ResponseQueryR2UidsByTPUidsData;
import com.evrania.sdk.entity.response.ResponseResetPasswordData;
import com.evrania.sdk.entity.response.ResponseUnbindThirdPartyUidData;
import com.evrania.sdk.testutil.CallbackRecorder;
import com.evrania.sdk.testutil.ServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.Arrays;
import java.util.HashSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class R2SDKAccountTest {

	/**
	 * The rule supplies the server field used to seed accounts and read back bindings.
	 */
	@Rule
	public ServerRule rule = new ServerRule();

	private Context ctx;
	private R2SDK sdk;

	@Before
	public void setUp() {
		ctx = RuntimeEnvironment.getApplication();
		sdk = R2SDK.getInstance(ctx);
	}

	@Test
	public void register_createsAnAccountThatCanLogIn() throws Exception {
		CallbackRecorder<ResponseLoginData> cb = new CallbackRecorder<ResponseLoginData>();
		sdk.register("ann@mail.example", "secret1", cb);
		// The uid returned by registration must equal the one the later login reports, which shows
		// the account was stored.
		String uid = cb.await().result.getR2Uid();
		CallbackRecorder<ResponseLoginData> login = new CallbackRecorder<ResponseLoginData>();
		sdk.loginWithAccountPassword("ann@mail.example", "secret1", login);
		assertEquals(uid, login.await().result.getR2Uid());
	}

	@Test
	public void registerSync_takenAccount_givesTheServerCode() {
		rule.server.accounts.addAccount("bob@mail.example", "pw");
		// A second register of a seeded address is refused with code 306 rather than an exception.
		assertEquals("306", sdk.registerSync("bob@mail.example", "other").getCode());
	}

	@Test
	public void register_emptyField_isRefusedWithoutRequest() throws Exception {
		CallbackRecorder<ResponseLoginData> cb = new CallbackRecorder<ResponseLoginData>();
		// An empty password in the async call and an empty account in the sync call are both
		// refused locally: the first never calls back and the second returns null.
		sdk.register("cat@mail.example", "", cb);
		assertNull(sdk.registerSync("", "pw"));
		// The pause lets any late callback arrive before the call count is checked.
		Thread.sleep(200);
		ServerRule.waitUntil(() -> true);
		assertEquals(0, cb.calls);
		// Code 306 on logging in shows the refused register created no account.
		assertEquals("306", sdk.loginWithAccountPasswordSync("cat@mail.example", "x").getCode());
	}

	@Test
	public void loginWithAccountPassword_wrongPassword_reachesOnError() throws Exception {
		rule.server.accounts.addAccount("dan@mail.example", "right");
		CallbackRecorder<ResponseLoginData> cb = new CallbackRecorder<ResponseLoginData>();
		sdk.loginWithAccountPassword("dan@mail.example", "wrong", cb);
		// A wrong password reaches onError with code 400 and a non-empty message.
		assertEquals("400", cb.await().error.getCode());
		assertTrue(cb.error.mErrorMessage.length() > 0);
	}

	@Test
	public void loginWithAccountPasswordSync_savesTheLastAccount_theSharedCopyWithoutPassword() {
		// Granting storage permission and mounting storage let the login also write the shared
		// copy of the last account.
		shadowOf((Application) ctx).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		String uid = rule.server.accounts.addAccount("eve@mail.example", "pw5");
		assertEquals(uid, sdk.loginWithAccountPasswordSync("eve@mail.example", "pw5").getR2Uid());
		R2Account last = R2Account.getLastLoginAccount(ctx);
		assertEquals("eve@mail.example", last.getAccount());
		assertEquals("pw5", last.getPassword());
		// Deleting the app-private file makes getLastLoginAccount fall back to the shared copy,
		// which keeps the account but not the password.
		ctx.deleteFile(R2Constants.getLastLoginAccountSaveName());
		last = R2Account.getLastLoginAccount(ctx);
		assertEquals("eve@mail.example", last.getAccount());
		assertEquals("", last.getPassword());
	}

	@Test
	public void loginWithAccountPasswordInGame_savesTheToken() throws Exception {
		rule.server.accounts.addAccount("fay@mail.example", "pw");
		CallbackRecorder<ResponseLoginData> cb = new CallbackRecorder<ResponseLoginData>();
		sdk.loginWithAccountPasswordInGame("fay@mail.example", "pw", cb);
		// The in-game login stores the token it received, so the stored token must equal the one
		// in the result.
		assertEquals(cb.await().result.getToken(), R2NewLoginTokenUtil.getLoginToken(ctx));
	}

	@Test
	public void loginWithThirdPartyUid_createsOneAccountPerUid() throws Exception {
		CallbackRecorder<ResponseLoginData> cb = new CallbackRecorder<ResponseLoginData>();
		sdk.loginWithThirdPartyUid("g-1", "3", cb);
		String uid = cb.await().result.getR2Uid();
		// The server binds the new account to the pair of uid g-1 and type 3, and a second login
		// with the same pair returns the same uid.
		assertEquals(uid, rule.server.accounts.boundUid("g-1", "3"));
		assertEquals(cb.result.getToken(), R2NewLoginTokenUtil.getLoginToken(ctx));
		assertEquals(uid, sdk.loginWithThirdPartyUidSync("g-1", "3").getR2Uid());
	}

	@Test
	public void loginWithNewTempInGame_logsInWithAFreshLongTempId() throws Exception {
		CallbackRecorder<ResponseLoginData> cb = new CallbackRecorder<ResponseLoginData>();
		// A real activity is built because the temp login takes one; the result is type 5 with a
		// server-side binding for the generated temp uid.
		sdk.loginWithNewTempInGame(Robolectric.buildActivity(Activity.class).setup().get(), cb);
		ResponseLoginData data = cb.await().result;
		assertEquals("5", data.getThirdPartyType());
		assertEquals(data.getR2Uid(), rule.server.accounts.boundUid(data.getThirdPartyUid(), "5"));
		assertEquals(data.getToken(), R2NewLoginTokenUtil.getLoginToken(ctx));
	}

	@Test
	public void resetPassword_answersForAKnownAddressOnly() throws Exception {
		rule.server.accounts.addAccount("gus@mail.example", "pw");
		CallbackRecorder<ResponseResetPasswordData> cb = new CallbackRecorder<ResponseResetPasswordData>();
		sdk.resetPassword("gus@mail.example", cb);
		assertEquals("gus@mail.example", cb.await().result.getMail());
		// An unknown address is refused with 306 instead of being answered.
		assertEquals("306", sdk.resetPasswordSync("nobody@mail.example").getCode());
	}

	@Test
	public void bindNewRegisteredAccount_bindsANewAccountToTheUid() throws Exception {
		String uid = sdk.loginWithThirdPartyUidSync("t-1", "5").getR2Uid();
		CallbackRecorder<ResponseBindNewRegisteredAccountData> cb = new CallbackRecorder<ResponseBindNewRegisteredAccountData>();
		sdk.bindNewRegisteredAccount(uid, "hal@mail.example", "pw", cb);
		assertEquals(uid, cb.await().result.getR2Uid());
		assertEquals(uid, sdk.loginWithAccountPasswordSync("hal@mail.example", "pw").getR2Uid());
		// Binding the same new account a second time fails with 306.
		assertEquals("306", sdk.bindNewRegisteredAccountSync(uid, "hal@mail.example", "pw").getCode());
	}

	@Test
	public void bindR2Account_needsTheAccountsPassword() throws Exception {
		rule.server.accounts.addAccount("ivy@mail.example", "pw");
		String uid = sdk.loginWithThirdPartyUidSync("t-2", "5").getR2Uid();
		CallbackRecorder<ResponseBindR2AccountData> cb = new CallbackRecorder<ResponseBindR2AccountData>();
		sdk.bindR2Account(uid, "ivy@mail.example", "bad", cb);
		// The bind checks the account's password: a bad one fails with 400, the right one
		// succeeds, and the account then logs into the third-party uid.
		assertEquals("400", cb.await().error.getCode());
		assertTrue(sdk.bindR2AccountSync(uid, "ivy@mail.example", "pw").isSuccess());
		assertEquals(uid, sdk.loginWithAccountPasswordSync("ivy@mail.example", "pw").getR2Uid());
	}

	@Test
	public void bindThirdPartyUid_bindsAndRefusesAUidOfAnotherAccount() throws Exception {
		String uid = sdk.loginWithThirdPartyUidSync("t-3", "5").getR2Uid();
		CallbackRecorder<ResponseBindThirdPartyUidData> cb = new CallbackRecorder<ResponseBindThirdPartyUidData>();
		sdk.bindThirdPartyUid(uid, "fb-3", "2", cb);
		assertEquals("fb-3", cb.await().result.getInputTPUid());
		assertEquals(uid, rule.server.accounts.boundUid("fb-3", "2"));
		String other = sdk.loginWithThirdPartyUidSync("t-4", "5").getR2Uid();
		// fb-3 of type 2 already belongs to uid, so binding it to another account is refused with
		// 1009.
		assertEquals("1009", sdk.bindThirdPartyUidSync(other, "fb-3", "2").getCode());
	}

	@Test
	public void unbindThridPartyUid_removesTheBinding() throws Exception {
		String uid = sdk.loginWithThirdPartyUidSync("fb-5", "2").getR2Uid();
		CallbackRecorder<ResponseUnbindThirdPartyUidData> cb = new CallbackRecorder<ResponseUnbindThirdPartyUidData>();
		sdk.unbindThridPartyUid(uid, "2", cb);
		assertEquals("fb-5", cb.await().result.getThirdPartyUid());
		// Unbinding by type returns the removed third-party uid, and the server keeps no binding
		// for it afterwards.
		assertNull(rule.server.accounts.boundUid("fb-5", "2"));
	}

	@Test
	public void queryThirdPartyUIdByR2Uid_listsEveryBinding() throws Exception {
		String uid = sdk.loginWithThirdPartyUidSync("g-6", "3").getR2Uid();
		// A second binding is added directly on the server so the query must return both, keyed by
		// type.
		rule.server.accounts.bindThirdParty(uid, "fb-6", "2");
		CallbackRecorder<ResponseQueryIdsRelationshipData> cb = new CallbackRecorder<ResponseQueryIdsRelationshipData>();
		sdk.queryThirdPartyUIdByR2Uid(uid, cb);
		assertEquals("fb-6", cb.await().result.getThirdPartyUids().get("2"));
		assertEquals("g-6", sdk.queryThirdPartyUIdByR2UidSync(uid).getThirdPartyUids().get("3"));
	}

	@Test
	public void queryR2UidByThirdPartyUid_givesTheBoundUidOrNone() throws Exception {
		String uid = sdk.loginWithThirdPartyUidSync("g-7", "3").getR2Uid();
		CallbackRecorder<ResponseQueryIdsRelationshipData> cb = new CallbackRecorder<ResponseQueryIdsRelationshipData>();
		sdk.queryR2UidByThirdPartyUid("g-7", "3", cb);
		assertEquals(uid, cb.await().result.getR2Uid());
		// An unbound pair answers with an empty uid rather than null.
		assertEquals("", sdk.queryR2UidByThirdPartyUidSync("g-8", "3").getR2Uid());
	}

	@Test
	public void queryR2UidsByThirdPartyUids_mapsTheBoundOnes() throws Exception {
		String uid = sdk.loginWithThirdPartyUidSync("fb-9", "2").getR2Uid();
		HashSet<String> tpUids = new HashSet<String>(Arrays.asList("fb-9", "fb-10"));
		CallbackRecorder<ResponseQueryR2UidsByTPUidsData> cb = new CallbackRecorder<ResponseQueryR2UidsByTPUidsData>();
		sdk.queryR2UidsByThirdPartyUids(tpUids, "2", cb);
		assertEquals(uid, cb.await().result.getR2Uids().get("fb-9"));
		// Only bound uids appear in the map, so fb-10 is left out and the size is 1.
		assertEquals(1, sdk.queryR2UidsByThirdPartyUidsSync(tpUids, "2").getR2Uids().size());
	}
}
