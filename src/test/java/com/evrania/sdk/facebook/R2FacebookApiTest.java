/*
 * Robolectric tests of R2FacebookApi against FacebookStandIn, which each test resets and fills
 * with users 100, 200 and 300 through FbTestSupport.setUpFacebook. Calls that open a Facebook
 * screen start FbUtilActivity. The test builds that activity from the SDK's intent, answers the
 * screen it opened with answer(), and reads the result from an Outcome. Friend lists, game-request
 * reads and deletion use the current token instead, which tests create with FacebookStandIn.logIn.
 * The last test checks that both key-hash utilities derive the same value from the package
 * signature.
 */
package com.evrania.sdk.facebook;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.util.Base64;

import com.evrania.sdk.common.utils.KeystoreUtil;
import com.evrania.sdk.facebook.entity.FbDeleteGameRequestResult;
import com.evrania.sdk.facebook.entity.FbFriend;
import com.evrania.sdk.facebook.entity.FbGameRequest;
import com.evrania.sdk.facebook.entity.FbGameRequestResult;
import com.evrania.sdk.facebook.entity.FbInvitableFriend;
import com.evrania.sdk.facebook.entity.FbInviteResult;
import com.evrania.sdk.facebook.entity.FbLoginResult;
import com.evrania.sdk.facebook.entity.FbOpenGraphResult;
import com.evrania.sdk.facebook.entity.FbShareResult;
import com.evrania.sdk.facebook.utils.FbKeystoreUtil;
import com.facebook.AccessToken;
import com.evrania.sdk.testutil.ServerRule;
import com.facebook.standin.FacebookStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import static com.evrania.sdk.facebook.FbTestSupport.Outcome;
import static com.evrania.sdk.facebook.FbTestSupport.answer;
import static com.evrania.sdk.facebook.FbTestSupport.startFbActivity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class R2FacebookApiTest {
	private Application app;

	@Before
	public void setUp() {
		// Resetting and re-initialising here keeps users, tokens and posts from leaking between
		// tests.
		app = FbTestSupport.setUpFacebook();
	}

	@Test
	public void loginApprovedGivesTheUserAndKeepsTheToken() throws Exception {
		Outcome<FbLoginResult> outcome = new Outcome<>();
		R2FacebookApi.doFbLogin(app, outcome);
		FbUtilActivity activity = startFbActivity().get();
		// Approving as "100" yields Ann. The default login grants user_friends but not publish
		// permission, and the result's token is the SDK's current AccessToken.
		answer(activity, "100");

		assertEquals("Ann", outcome.await().result.getFB_NAME());
		assertEquals("100", outcome.result.getFB_UID());
		assertEquals(AccessToken.getCurrentAccessToken().getToken(), outcome.result.getFB_TOKEN());
		assertTrue(activity.isFinishing());
		assertTrue(R2FacebookApi.isFbLoggedIn(app));
		assertTrue(R2FacebookApi.hasSpecifiedPermission(app, "user_friends"));
		assertFalse(R2FacebookApi.hasPublishPermission(app));

		R2FacebookApi.doFacebookLogout(app);
		assertFalse(R2FacebookApi.isFbLoggedIn(app));
	}

	@Test
	public void loginWithAValidTokenOpensNoScreen() throws Exception {
		// With a valid token already present, the activity must answer from it; no screen is
		// answered here.
		AccessToken token = FacebookStandIn.logIn("200", "public_profile");
		Outcome<FbLoginResult> outcome = new Outcome<>();
		R2FacebookApi.doFbLogin(app, outcome);
		startFbActivity();

		assertEquals("200", outcome.await().result.getFB_UID());
		assertEquals(token.getToken(), outcome.result.getFB_TOKEN());
	}

	@Test
	public void loginCancelledOrFailed() throws Exception {
		Outcome<FbLoginResult> cancelled = new Outcome<>();
		R2FacebookApi.doFbLogin(app, cancelled);
		// Passing null cancels the screen; the login reports a cancel and leaves no session.
		answer(startFbActivity().get(), null);
		assertTrue(cancelled.await().cancelled);
		assertFalse(R2FacebookApi.isFbLoggedIn(app));

		Outcome<FbLoginResult> failed = new Outcome<>();
		R2FacebookApi.doFbLogin(app, failed);
		// "999" is not one of the users set up, so the approval fails and the error code is -1.
		answer(startFbActivity().get(), "999");
		assertEquals(-1, failed.await().fbError.getCode());
	}

	@Test
	public void publishLoginAsksForPublishActions() throws Exception {
		FacebookStandIn.logIn("100", "public_profile");
		Outcome<FbLoginResult> outcome = new Outcome<>();
		R2FacebookApi.doFbLoginWithPublishPermisson(app, outcome);
		Intent request = answer(startFbActivity().get(), "100");

		// A publish login asks for publish_actions alone, passed in the "permissions" extra.
		assertEquals(Arrays.asList("publish_actions"), request.getStringArrayListExtra("permissions"));
		assertEquals("100", outcome.await().result.getFB_UID());
		assertTrue(R2FacebookApi.hasPublishPermission(app));
	}

	@Test
	public void shareLinkPostsTheLink() throws Exception {
		Outcome<FbShareResult> outcome = new Outcome<>();
		R2FacebookApi.doFbShareLinkContent(app, "https://game.example/news", outcome);
		answer(startFbActivity().get(), "100");

		// The post is read back by the id in the result; only the link was given, so it has no
		// title.
		Bundle post = FacebookStandIn.post(outcome.await().result.getPostId());
		assertEquals("https://game.example/news", post.getString("link"));
		assertNull(post.getString("title"));
	}

	@Test
	public void openGraphLogsInForPublishActionsThenPostsThroughTheGraphApi() throws Exception {
		Outcome<FbOpenGraphResult> outcome = new Outcome<>();
		R2FacebookApi.doFbOpenGraph(app, "obj1", "mygame", "beat", "level", outcome);
		answer(startFbActivity().get(), "100");

		// The post's action_type joins the second and third arguments with a colon, "mygame:beat",
		// and the field named by the fourth argument holds the first, so "level" is "obj1".
		Bundle post = FacebookStandIn.post(outcome.await().result.getPostId());
		assertEquals("mygame:beat", post.getString("action_type"));
		assertEquals("obj1", post.getString("level"));
	}

	@Test
	public void openGraphLoginDeclinedOrFailed() throws Exception {
		Outcome<FbOpenGraphResult> declined = new Outcome<>();
		R2FacebookApi.doFbOpenGraph(app, "obj1", "mygame", "beat", "level", declined);
		// Declining publish_actions ends this job as a cancel, not an error.
		answer(startFbActivity().get(), "100", "publish_actions");
		assertTrue(declined.await().cancelled);

		Outcome<FbOpenGraphResult> failed = new Outcome<>();
		R2FacebookApi.doFbOpenGraph(app, "obj1", "mygame", "beat", "level", failed);
		answer(startFbActivity().get(), "999");
		// A failed login on the open-graph path gives -22, while the dialog path below gives -21;
		// the two tests keep the codes apart.
		assertEquals(-22, failed.await().fbError.getCode());
	}

	@Test
	public void openGraphWithDialogPostsOrFails() throws Exception {
		Outcome<FbOpenGraphResult> posted = new Outcome<>();
		R2FacebookApi.doFbOpenGraphWithDialog(app, "obj1", "mygame", "beat", "level", posted);
		answer(startFbActivity().get(), "100");
		assertEquals("obj1", FacebookStandIn.post(posted.await().result.getPostId()).getString("level"));

		Outcome<FbOpenGraphResult> failed = new Outcome<>();
		R2FacebookApi.doFbOpenGraphWithDialog(app, "obj1", "mygame", "beat", "level", failed);
		answer(startFbActivity().get(), "999");
		assertEquals(-21, failed.await().fbError.getCode());
	}

	@Test
	public void appInviteCompletesOrIsCancelledWhenTheActivityComesBack() throws Exception {
		Outcome<FbInviteResult> invited = new Outcome<>();
		R2FacebookApi.doFbAppInvite(app, "https://game.example/p.png", "https://game.example/app", invited);
		Intent request = answer(startFbActivity().get(), "100");
		// The invite screen gets the app link in "app_link_url", and completion comes back as
		// didComplete in the result data.
		assertEquals("https://game.example/app", request.getStringExtra("app_link_url"));
		assertTrue(invited.await().result.getData().getBoolean("didComplete"));

		Outcome<FbInviteResult> cancelled = new Outcome<>();
		R2FacebookApi.doFbAppInvite(app, "", "https://game.example/app", cancelled);
		ActivityController<FbUtilActivity> controller = startFbActivity();
		// Pausing and resuming with no result counts as the person returning without finishing:
		// the job is cancelled at once, with no await, and the activity finishes.
		controller.pause().resume();
		assertTrue(cancelled.cancelled);
		assertTrue(controller.get().isFinishing());
	}

	@Test
	public void playFriendsAreTheFriendsWhoPlay() throws Exception {
		Outcome<ArrayList<FbFriend>> noToken = new Outcome<>();
		R2FacebookApi.getMyFbPlayFriends(app, noToken);
		// Without a token the call fails with -1 and opens no screen.
		assertEquals(-1, noToken.await().fbError.getCode());

		FacebookStandIn.logIn("100", "user_friends");
		Outcome<ArrayList<FbFriend>> outcome = new Outcome<>();
		R2FacebookApi.getMyFbPlayFriends(app, outcome);
		// Two requests run at once; each must get its own full result.
		Outcome<ArrayList<FbFriend>> second = new Outcome<>();
		R2FacebookApi.getMyFbPlayFriends(app, second);
		assertEquals(1, second.await().result.size());
		FbFriend friend = outcome.await().result.get(0);
		assertEquals(1, outcome.result.size());
		// Among Ann's friends only Bob plays, and his image URL is built from his uid, 200.
		assertEquals("Bob", friend.getName());
		assertEquals("https://graph.facebook.com/200/picture", friend.getImageUrl());
	}

	@Test
	public void invitableFriendsAreTheFriendsWhoDontPlay() throws Exception {
		FacebookStandIn.logIn("100", "user_friends");
		Outcome<ArrayList<FbInvitableFriend>> outcome = new Outcome<>();
		R2FacebookApi.getInvitableFriends(app, outcome);

		assertEquals(1, outcome.await().result.size());
		// Cid is Ann's only friend who does not play, so he is her only invitable friend.
		assertEquals("Cid", outcome.result.get(0).getName());
	}

	@Test
	public void gameRequestReachesTheFriendWhoReadsAndDeletesIt() throws Exception {
		Outcome<FbGameRequestResult> sent = new Outcome<>();
		// The message goes to "200" alone; the third and fourth arguments are left at "" and -1.
		R2FacebookApi.doGameRequest(app, "Help me!", "200", "", -1, sent);
		answer(startFbActivity().get(), "100");
		assertEquals(Collections.singletonList("200"), sent.await().result.getRecipients());

		// Switching to Bob lets him read the request Ann sent.
		FacebookStandIn.logIn("200");
		Outcome<ArrayList<FbGameRequest>> received = new Outcome<>();
		R2FacebookApi.getAllMyGameRequests(app, received);
		FbGameRequest request = received.await().result.get(0);
		assertEquals("Ann", request.fromUserFbName);
		assertEquals("Help me!", request.message);
		// uniqueRequestId joins the request id and the recipient with "_".
		assertEquals(sent.result.getRequestId() + "_200", request.uniqueRequestId);

		Outcome<FbDeleteGameRequestResult> deleted = new Outcome<>();
		// Deletion takes the request id and the recipient separately; afterwards Bob's list is
		// empty.
		R2FacebookApi.deleteMyGameRequest(app, request.requestId, "200", deleted);
		assertTrue(deleted.await().result.isSuccess());
		Outcome<ArrayList<FbGameRequest>> left = new Outcome<>();
		R2FacebookApi.getAllMyGameRequests(app, left);
		assertTrue(left.await().result.isEmpty());
	}

	@Test
	public void gameRequestToSeveralOrCancelled() throws Exception {
		Outcome<FbGameRequestResult> sent = new Outcome<>();
		// The list overload sends one request to every id in it.
		R2FacebookApi.doGameRequest(app, "Join", new ArrayList<>(Arrays.asList("200", "300")), sent);
		answer(startFbActivity().get(), "100");
		assertEquals(Arrays.asList("200", "300"), sent.await().result.getRecipients());

		Outcome<FbGameRequestResult> cancelled = new Outcome<>();
		R2FacebookApi.doGameRequest(app, "Join", "200", "", -1, cancelled);
		answer(startFbActivity().get(), null);
		assertTrue(cancelled.await().cancelled);
	}

	@Test
	public void gameRequestWithDialogSuggestsTheInvitableFriends() throws Exception {
		FacebookStandIn.logIn("100", "user_friends");
		Outcome<FbGameRequestResult> sent = new Outcome<>();
		// The recipient is left empty here, and the activity is started only after the invitable
		// friends have been fetched, so the test waits for that start.
		R2FacebookApi.doGameRequest(app, "Try it", "", "", -1, "", "", null, -1, true, sent);
		ServerRule.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent request = answer(startFbActivity().get(), "100");

		// Cid, the one invitable friend, is both suggested and, once approved, the recipient.
		assertEquals(Arrays.asList("300"), request.getStringArrayListExtra("suggestions"));
		assertEquals(Arrays.asList("300"), sent.await().result.getRecipients());
	}

	@Test
	public void gameRequestWithoutContentFails() throws Exception {
		Outcome<FbGameRequestResult> outcome = new Outcome<>();
		// The activity reports through this static callback, so the test sets it and launches the
		// activity with the operation code alone and no request content; the error is -2.
		FbUtilActivity.gameRequestcallback = outcome;
		Robolectric.buildActivity(FbUtilActivity.class, new Intent(app, FbUtilActivity.class)
				.putExtra(FbUtilActivity.FB_OP, 2001)).setup();
		assertEquals(-2, outcome.fbError.getCode());
	}

	@Test
	public void deletingWithoutAValidTokenIsRefused() {
		Outcome<FbDeleteGameRequestResult> outcome = new Outcome<>();
		// The id here joins request id and recipient in one string; with no valid token the call
		// fails synchronously, so no await is needed.
		R2FacebookApi.deleteMyGameRequest(app, "1001_200", outcome);
		assertEquals("INVALID FB ACCESS TOKEN", outcome.fbError.getDesc());
	}

	@Test
	public void likesOpenTheLikeScreen() throws Exception {
		Activity game = Robolectric.setupActivity(Activity.class);
		R2FacebookApi.doFbLikePage(game, "https://facebook.example/mygame");
		// doFbLikePage opens the like screen from the given game activity itself, so the answer is
		// read from that activity.
		Intent request = answer(game, "100");
		assertEquals("page", request.getStringExtra("object_type"));
		assertTrue(FacebookStandIn.likes("100", "https://facebook.example/mygame"));

		// doNewFbLikePage goes through FbUtilActivity instead, which finishes once the like is
		// made.
		R2FacebookApi.doNewFbLikePage(app, "https://facebook.example/other");
		FbUtilActivity activity = startFbActivity().get();
		answer(activity, "200");
		assertTrue(FacebookStandIn.likes("200", "https://facebook.example/other"));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void keyHashesAreBase64OfTheCertificatesSha1() throws Exception {
		PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
		// The package signature is replaced with three known bytes; the expected hash is the SHA-1
		// of those bytes in Base64 with no line wrap, and both utilities must produce it.
		info.signatures = new Signature[] { new Signature(new byte[] { 1, 2, 3 }) };
		String expected = Base64.encodeToString(MessageDigest.getInstance("SHA-1").digest(new byte[] { 1, 2, 3 }),
				Base64.NO_WRAP);

		assertEquals(expected, FbKeystoreUtil.getKeyHashes(app));
		assertEquals(expected, KeystoreUtil.getKeyHashes(app));
	}
}
