/*
 * Hosts one Facebook operation per launch: each static launchFor method stores the caller's
 * callback in a static field, packs its arguments into a Bundle under FB_OP_DATA with an operation
 * code under FB_OP, and starts this activity in a new task. onCreate reads the code, finishes at
 * once if it is missing, and otherwise initializes the Facebook SDK, creates a CallbackManager and
 * dispatches through handleOP. Results from Facebook screens come back through onActivityResult
 * into that CallbackManager, which runs the FacebookCallbacks registered here. Those report to the
 * stored static callback and then finish. The static callbacks, the fbUtilActivity reference and
 * the like flag outlive any single instance, so a newer launch overwrites what an older one
 * stored.
 */
package com.evrania.sdk.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.internal.LikeContent;
import com.facebook.share.internal.LikeDialog;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.LikeView;
import com.facebook.share.widget.ShareDialog;
import com.evrania.sdk.facebook.callbacks.FbICallback;
import com.evrania.sdk.facebook.entity.FbError;
import com.evrania.sdk.facebook.entity.FbGameRequestResult;
import com.evrania.sdk.facebook.entity.FbInviteResult;
import com.evrania.sdk.facebook.entity.FbLoginResult;
import com.evrania.sdk.facebook.entity.FbOpenGraphResult;
import com.evrania.sdk.facebook.entity.FbShareResult;
import com.evrania.sdk.facebook.utils.FbLogger;
import com.evrania.sdk.widget.R2LoadingView;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 
 * @class com.evrania.sdk.facebook.FbUtilActivity
 * @brief An utility activity that hosts Facebook operations. <br>
 *        It will be launched when a user wants to login in with facebook,
 *        like a page, do an open graph post, an app invite, a game request
 *        or a share.
 * 
 *        <br>
 *        The current host app <b>MUST</b> declare <b>FbUtilActivity</b> in its
 *        <b>AndroidManifest.xml</b>
 * 
 * 
 */

public class FbUtilActivity extends Activity {

	/**
	 * Operation Code that specifies which Facebook operation will be done
	 * */
	public static final String FB_OP = "fb_op";

	/**
	 * Bundled data
	 * */
	public static final String FB_OP_DATA = "fb_op_data";

	/* facebook opertaion code */
	private static final int FB_OP_LOGIN = 1101;
	/**
	 * Each code below is a distinct value that handleOP matches; 0 is kept free because onCreate
	 * reads FB_OP with a default of 0 to mean no operation.
	 */
	private static final int FB_OP_SHARE_LINK = 1201;
	private static final int FB_OP_OPEN_GARPH = 2201;
	private static final int FB_OP_INVITE = 1401;
	private static final int FB_OP_GAME_REQUEST = 2001;
	private static final int FB_OP_LIKE_FB_PAGE = 2401;

	/**
	 * Specifies what permissions the user is requested
	 * */
	public static final String FB_WHICH_PERMISSION = "fb_permission";

	/**
	 * Specifies the Read Permission list that app wants the user to grant.
	 * This is optional
	 * */
	public static final String FB_READ_PERMISSIONS = "fb_read_permissions";

	/* attributes associated with a share link */
	public static final String SHARE_LINK_CONTENT_TITLE = "content_title";
	/**
	 * Keys written by launchForShareLinkContent and read back by doShareLink into a
	 * ShareLinkContent; a key that was never put reads as null.
	 */
	public static final String SHARE_LINK_CONTENT_DESCRIPTION = "content_desc";
	public static final String SHARE_LINK_CONTENT_IMAGE_URL = "content_img_url";
	public static final String SHARE_LINK_CONTENT_URL = "content_url";
	public static final String SHARE_LINK_CONTENT_PEOPLE_IDS = "content_people_ids";
	public static final String SHARE_LINK_CONTENT_PLACE_ID = "content_place_id";
	public static final String SHARE_LINK_CONTENT_REF = "content_ref";

	/* attributes associated with a open graph */
	public static final String OPEN_GRAPH_OBJECT_ID = "open_graph_object_id";
	/**
	 * Keys written into the FB_OP_DATA bundle by launchForOpenGraph; the two boolean keys hold the
	 * isInternalLogin and withShareDialog flags.
	 */
	public static final String OPEN_GRAPH_NAMESPACE = "open_graph_namespace";
	public static final String OPEN_GRAPH_ACTION_TYPE = "open_graph_action_type";
	public static final String OPEN_GRAPH_OBJECT_TYPE = "open_graph_object_type";
	public static final String OPEN_GRAPH_IS_INTERNALLOGIN = "open_graph_is_internal_login";
	public static final String OPEN_GRAPH_WITH_SHAREDIALOG = "open_graph_with_share_dialog";

	/**
	 * Keys written into the FB_OP_DATA bundle by launchForAppInvite.
	 */
	public static final String APP_INVITE_PREVIEW_IMAGE_URL = "invite_preview_img_url";
	public static final String APP_INVITE_APP_LINK = "invite_app_link_url";

	/* attributes associated with Game Request */
	public static final String GAME_REQUEST_TO = "game_request_to";
	/**
	 * A bundle holds GAME_REQUEST_TO or GAME_REQUEST_RECIPIENTS, depending on which
	 * launchForGameRequest overload built it; the other keys come from gameRequestContents.
	 */
	public static final String GAME_REQUEST_RECIPIENTS = "game_request_recipients";
	public static final String GAME_REQUEST_MESSAGE = "game_request_message";
	public static final String GAME_REQUEST_OBJECT_ID = "game_request_obj_id";
	public static final String GAME_REQUEST_ACTION_TYPE = "game_request_action_type";
	public static final String GAME_REQUEST_TITLE = "game_request_title";
	public static final String GAME_REQUEST_EXTRA_DATA = "game_request_extra_data";
	public static final String GAME_REQUEST_SUGGESTION_UIDS = "game_request_suggestions_id";
	public static final String GAME_REQUEST_FILTERS = "game_request_filters";

	/* facebook open graph callback */
	public static FbICallback<FbOpenGraphResult> mOpenGraphResultcallback = null;

	/* facebook game request callback */
	public static FbICallback<FbGameRequestResult> gameRequestcallback = null;
	
	/**
	 * Set by launchForAppInvite before the activity starts. onResume calls its onCancel when an
	 * invite screen is left without setAppInviteCallbackCalled(true).
	 */
	public static FbICallback<FbInviteResult> appInviteCallback = null;

	/* facebook share link callback */
	public static FbICallback<FbShareResult> shareLinkContentCallback = null;

	/* facebook login callback */
	public static FbICallback<FbLoginResult> loginCallback = null;

	/* facebook callback manager */
	private CallbackManager fbCallbackManager = null;

	/* current operation code */
	private int currentOP = 0;

	/**
	 * Read once in onCreate; handleOP runs only when a nonzero code was found, so it is non-null
	 * there.
	 */
	private Intent startIntent = null;

	/**
	 * The first onResume follows onCreate directly, and only later resumes mean the user came back
	 * from another screen.
	 */
	private boolean isFirstTimeCalled = true;

	/**
	 * Set only by the FB_OP_INVITE branch of handleOP, so the cancel check in onResume applies to
	 * invites alone.
	 */
	private boolean isDoingAppInvite = false;

	/**
	 * Stays false until setAppInviteCallbackCalled(true); onResume treats false on a later resume
	 * as a cancel.
	 */
	private boolean isAppIniviteCallbackCalled = false;

	/**
	 * Assigned only when onCreate finds a valid operation code, and never cleared in this class.
	 */
	public static FbUtilActivity fbUtilActivity = null;

	/**
	 * At most one loading view is open; showSimpleProgressDialog cancels any earlier one before
	 * making a new one.
	 */
	private R2LoadingView dialog = null;
	
	/**
	 * Gives code that holds this activity the launching intent and its FB_OP_DATA bundle.
	 */
	public Intent getStartIntent() {
		return startIntent;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FbLogger.i("FBUtilActivity onCreate() called");

		// The flag is static, so a true value left by an earlier instance would make this instance
		// finish on its first activity result.
		isDoingLikeFbPage = false;
		
		startIntent = this.getIntent();
		if (startIntent != null) {
			// getIntExtra returns 0 when FB_OP is absent, which the check below treats as no
			// operation.
			currentOP = startIntent.getIntExtra(FB_OP, 0);
		}

		// With no code the SDK is never initialized and fbCallbackManager stays null, so
		// onActivityResult skips forwarding.
		if (currentOP == 0) {
			FbLogger.e("IMPOSSIBLE ERROR [ NO OPERATION CODE ]");
			finish();
		} else {
			// Published before handleOP runs, so code started from handleOP can already reach this
			// instance.
			fbUtilActivity = this;
			// initialize the fb sdk
			doFacebookInit();
			// handle the operation
			handleOP();
		}
	}
	
	/**
	 * Has to run before handleOP, because doLogin and doShareLink register their callbacks on
	 * fbCallbackManager.
	 */
	private void doFacebookInit() {
		FacebookSdk.sdkInitialize(getApplicationContext());
		// Creates a new manager on each call, so a callback registered on an earlier manager no
		// longer receives results forwarded from onActivityResult.
		fbCallbackManager = CallbackManager.Factory.create();
	}

	/**
	 * Re-runs the SDK init and replaces fbCallbackManager, and with it the routing of callbacks
	 * registered before.
	 */
	public void refresh() {
		doFacebookInit();
	}
	
	public CallbackManager getFbCallbackManager() {
		return fbCallbackManager;
	}
	
	/**
	 * isAppIniviteCallbackCalled is never set true inside this class, so the invite flow depends
	 * on this setter to keep onResume from reporting a cancel.
	 */
	public void setAppInviteCallbackCalled(boolean called) {
		isAppIniviteCallbackCalled = called;
	}

	
	/**
	 * Launch FbUtilActivity to do a Facebook operation of like.
	 * 
	 * @param fbPageUrl -
	 *            The fb page url that user wants to like
	 * 
	 * 
	 */
	public static void launchForLikeFbPage(Context context, String fbPageUrl) {
		// No callback is stored for a like; the activity closes on the first activity result,
		// whatever it is.
		Bundle contents = new Bundle();
		contents.putString(LIKE_FB_PAGE_URL, fbPageUrl);

		Intent newFbIntent = new Intent(context, FbUtilActivity.class);
		newFbIntent.putExtra(FB_OP_DATA, contents);
		newFbIntent.putExtra(FB_OP, FB_OP_LIKE_FB_PAGE);
		// Starting an activity from a Context that is not an Activity requires
		// FLAG_ACTIVITY_NEW_TASK, and the launchers accept any Context.
		newFbIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(newFbIntent);
	}

	/**
	 * Read only by doLike, from the bundle that launchForLikeFbPage builds.
	 */
	private static final String LIKE_FB_PAGE_URL = "like_fb_page_url";

	/**
	 * Launch FbUtilActivity to do a Facebook open graph
	 * 
	 * @param callback -
	 *            caller provided callback for the open graph result
	 * 
	 * 
	 */
	public static void launchForOpenGraph(Context context, String objectId,
			String namespace, String actionType, String objectType,
			boolean isInternalLogin, boolean withShareDialog,
			FbICallback<FbOpenGraphResult> callback) {
		// Stored before startActivity, so the callback is already in place when the new instance
		// dispatches.
		mOpenGraphResultcallback = callback;

		Bundle contents = new Bundle();
		contents.putString(FbUtilActivity.OPEN_GRAPH_OBJECT_ID, objectId);
		contents.putString(FbUtilActivity.OPEN_GRAPH_NAMESPACE, namespace);
		contents.putString(FbUtilActivity.OPEN_GRAPH_ACTION_TYPE, actionType);
		contents.putString(FbUtilActivity.OPEN_GRAPH_OBJECT_TYPE, objectType);
		contents.putBoolean(OPEN_GRAPH_IS_INTERNALLOGIN, isInternalLogin);
		contents.putBoolean(OPEN_GRAPH_WITH_SHAREDIALOG, withShareDialog);

		Intent newFbIntent = new Intent(context, FbUtilActivity.class);
		newFbIntent.putExtra(FB_OP_DATA, contents);
		newFbIntent.putExtra(FB_OP, FB_OP_OPEN_GARPH);
		newFbIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(newFbIntent);
	}
	
	/**
	 * Launch FbUtilActivity to do a Facebook app invite
	 * */
	public static void launchForAppInvite(Context ctx, String previewImageUrl, String appLinkUrl , FbICallback<FbInviteResult> callback) {
		Bundle contents = new Bundle();
		contents.putString(FbUtilActivity.APP_INVITE_PREVIEW_IMAGE_URL, previewImageUrl);
		contents.putString(FbUtilActivity.APP_INVITE_APP_LINK, appLinkUrl);
		
		// Overwrites any callback from an invite that is still pending.
		FbUtilActivity.appInviteCallback = callback;
		
		Intent newFbIntent = new Intent(ctx, FbUtilActivity.class);
		newFbIntent.putExtra(FbUtilActivity.FB_OP, FB_OP_INVITE);
		newFbIntent.putExtra(FbUtilActivity.FB_OP_DATA, contents);
		newFbIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(newFbIntent);
		
	}

	/**
	 * Launch FbUtilActivity and do a Facebook operation -- game request
	 * */
	public static void launchForGameRequest(
			Context context,
			String message,
			String to, // only one request
			String objectId, 
			int actionType,
			String title,
			String extraData,
			ArrayList<String> suggestionIDs, // only valid when users do the
												// action
			int filters, FbICallback<FbGameRequestResult> callback) {
		// Both overloads share this bundle and then add their own target key: GAME_REQUEST_TO
		// here, GAME_REQUEST_RECIPIENTS in the list overload.
		Bundle contents = gameRequestContents(message, objectId, actionType, title, extraData,
				suggestionIDs, filters);
		contents.putString(GAME_REQUEST_TO, to);
		// Kept in a static field because only the Bundle crosses into the new activity.
		gameRequestcallback = callback;
		launch(context, FB_OP_GAME_REQUEST, contents);
	}


	/**
	 * Launch FbUtilActivity and send game requests
	 * */
	public static void launchForGameRequest(
			Context context,
			String message,
			ArrayList<String> recipients,
			String objectId, 
			int actionType,
			String title,
			String extraData,
			ArrayList<String> suggestionIDs, // only valid when users do the
												// action
			int filters, FbICallback<FbGameRequestResult> callback) {
		Bundle contents = gameRequestContents(message, objectId, actionType, title, extraData,
				suggestionIDs, filters);
		// A null list is stored as null under the key.
		contents.putStringArrayList(GAME_REQUEST_RECIPIENTS, recipients);
		gameRequestcallback = callback;
		launch(context, FB_OP_GAME_REQUEST, contents);
	}

	/**
	 * Puts every shared game-request field, including a null suggestion list or a sentinel value
	 * such as -1, exactly as given.
	 */
	private static Bundle gameRequestContents(String message, String objectId, int actionType,
			String title, String extraData, ArrayList<String> suggestionIDs, int filters) {
		Bundle contents = new Bundle();
		contents.putString(GAME_REQUEST_MESSAGE, message);
		contents.putString(GAME_REQUEST_OBJECT_ID, objectId);
		contents.putInt(GAME_REQUEST_ACTION_TYPE, actionType);
		contents.putString(GAME_REQUEST_TITLE, title);
		contents.putString(GAME_REQUEST_EXTRA_DATA, extraData);
		contents.putStringArrayList(GAME_REQUEST_SUGGESTION_UIDS, suggestionIDs);
		contents.putInt(GAME_REQUEST_FILTERS, filters);
		return contents;
	}

	/**
	 * Same intent layout as the other launchers: the op code under FB_OP, the bundle under
	 * FB_OP_DATA, and a new task flag.
	 */
	private static void launch(Context context, int op, Bundle contents) {
		Intent newFbIntent = new Intent(context, FbUtilActivity.class);
		newFbIntent.putExtra(FB_OP_DATA, contents);
		newFbIntent.putExtra(FB_OP, op);
		newFbIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(newFbIntent);
	}
	
	/**
	 * Start facebook share activity
	 * @param contentTitle
	 * @param contentDescription
	 * @param contentImageUrl
	 * @param contentLinkUrl
	 * @param contentPeopleIds
	 * @param contentPlaceId
	 * @param contentRef
	 * @param callback
	 */
	public static void launchForShareLinkContent(Context context,
			String contentTitle, String contentDescription,
			String contentImageUrl, String contentLinkUrl,
			ArrayList<String> contentPeopleIds, String contentPlaceId,
			String contentRef, FbICallback<FbShareResult> callback) {
		// Set before launch so doShareLink can report an error even when the bundle is missing.
		shareLinkContentCallback = callback;
		Bundle contents = new Bundle();
		contents.putString(SHARE_LINK_CONTENT_TITLE, contentTitle);
		contents.putString(SHARE_LINK_CONTENT_DESCRIPTION, contentDescription);
		contents.putString(SHARE_LINK_CONTENT_IMAGE_URL, contentImageUrl);
		contents.putString(SHARE_LINK_CONTENT_URL, contentLinkUrl);
		contents.putStringArrayList(SHARE_LINK_CONTENT_PEOPLE_IDS, contentPeopleIds);
		contents.putString(SHARE_LINK_CONTENT_PLACE_ID, contentPlaceId);
		contents.putString(SHARE_LINK_CONTENT_REF, contentRef);
		launch(context, FB_OP_SHARE_LINK, contents);
	}

	/**
	 * Launch FbUtilActivity and try to get user's basic information
	 * 
	 * @param callback -
	 *            caller provided callback for response handling
	 * @param whichPermission -
	 *            the permission wanted by the caller
	 * @param readPermissions -
	 *            what read permission requested by the caller
	 * 
	 * 
	 * */
	public static void launchForLogin(Context ctx,
			FbICallback<FbLoginResult> callback, int whichPermission,
			String[] readPermissions) {
		FbUtilActivity.loginCallback = callback;

		Bundle b = new Bundle();
		// doLogin compares this value with R2FacebookApi.FB_PUBLISH_PERMISSION; any other value
		// means a read login.
		b.putInt(FB_WHICH_PERMISSION, whichPermission);

		// Null or empty arrays are left out, so doLogin falls back to its default read permissions
		// in both cases.
		if (readPermissions != null && readPermissions.length > 0) {
			b.putStringArray(FB_READ_PERMISSIONS, readPermissions);
		}

		Intent newFbIntent = new Intent(ctx, FbUtilActivity.class);
		newFbIntent.putExtra(FB_OP, FB_OP_LOGIN);
		newFbIntent.putExtra(FB_OP_DATA, b);
		newFbIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(newFbIntent);
	}

	/**
	 * Launch FbUtilActivity and try to get user's basic information
	 * 
	 * @param callback -
	 *            caller provided callback for response handling
	 * @param whichPermission -
	 *            the permission wanted by the caller
	 * 
	 * 
	 * */
	public static void launchForLogin(Context ctx,
			FbICallback<FbLoginResult> callback, int whichPermission) {
		// Passing null skips the read-permission key, so a read login asks for public_profile and
		// user_friends.
		FbUtilActivity.launchForLogin(ctx, callback, whichPermission, null);
	}

	
	/**
	 * When the intent or its bundle is missing, no dialog is shown and isDoingLikeFbPage stays
	 * false.
	 */
	private void doLike() {
		Intent intent = this.getIntent();
		if (intent != null && intent.getBundleExtra(FbUtilActivity.FB_OP_DATA) != null) {
			Bundle data = intent.getBundleExtra(FbUtilActivity.FB_OP_DATA);
			String fbPageUrl = data.getString(LIKE_FB_PAGE_URL);
			// Set before the dialog opens, so onActivityResult knows to close the activity when
			// the like screen returns.
			isDoingLikeFbPage = true;
			LikeContent content = new LikeContent.Builder()
				.setObjectId(fbPageUrl)
				.setObjectType(LikeView.ObjectType.PAGE.toString())
				.build();
			LikeDialog likeDialog = new LikeDialog(this);
			likeDialog.show(content);
		}
	}
	
	/* whether the facebook EVENT_LIKE operation is doing */
	private static boolean isDoingLikeFbPage = false;
	
	/**
	 * Example: an invite opens a screen (first resume ignored), the user backs out without a
	 * result, and the second resume sees the flag still false, reports onCancel and finishes.
	 */
	@Override
	protected void onResume() {
		FbLogger.e("FBUtilActivity onResume() called");
		super.onResume();

		if (isFirstTimeCalled) {
			isFirstTimeCalled = false;
		} else {
			// check if user cancels the invite
			if( isAppIniviteCallbackCalled == false && isDoingAppInvite) {
				if (appInviteCallback != null) {
					appInviteCallback.onCancel();	
				}
				finish();
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onPause() {
		FbLogger.e("FBUtilActivity onPause() called");
		super.onPause();
	}

	@Override
	public void onStop() {
		FbLogger.e("FBUtilActivity onStop() called");
		super.onStop();
	}

	@Override
	public void onDestroy() {
		FbLogger.e("FBUtilActivity onDestroy() called");
		
		// Closes a loading view left open by an async Graph request so it does not outlive the
		// activity.
		if (dialog != null) {
			dialog.cancel();
			dialog = null;
		}
		
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		FbLogger.i("FBUtilActivity onActivityResult() called");

		// Login and share results reach the FacebookCallbacks registered in doLogin and
		// doShareLink only through this call; it is skipped when no operation code was given.
		if (fbCallbackManager != null) {
			FbLogger.e("Facebook CallbackManager starts process the callback");
			fbCallbackManager.onActivityResult(requestCode, resultCode, data);
		}
		
		
		// The like dialog has no callback here, so any returning result ends the like and closes
		// the activity.
		if (isDoingLikeFbPage) {
			isDoingLikeFbPage = false;
			finish();
		}
	}

	private void handleOP() {
		// May be null; doLogin and doShareLink both check for a null bundle.
		Bundle data = startIntent.getBundleExtra(FB_OP_DATA);
		switch (currentOP) {
			case FB_OP_LOGIN:
				doLogin(data);
				break;
			case FB_OP_SHARE_LINK:
				doShareLink(data);
				break;
			case FB_OP_OPEN_GARPH:
				new FbOpenGraph(this).doOpenGraph();
				break;
			case FB_OP_INVITE:
				// Set before the invite starts, so the resume that follows leaving the invite
				// screen can detect a cancel.
				isDoingAppInvite = true;
				new FbAppInvite(this).doAppInvite();
				break;
			case FB_OP_GAME_REQUEST:
				new FbGameRequestHelper(this).doGameRequest();
				break;
			case FB_OP_LIKE_FB_PAGE:
				doLike();
				break;
			default:
				FbLogger.e("UNKNOWN OPERATION CODE " + currentOP);
				// Reached for a nonzero code that matches no case, such as a code put directly
				// into an intent.
				finish();
				break;
		}
	}

	/**
	 * A valid token that has the wanted permission is reused; otherwise the Facebook login asks for
	 * publish_actions, or for the given (default: public profile and friends) read permissions.
	 */
	private void doLogin(Bundle data) {
		// Example: whichPermission 1 (FB_PUBLISH_PERMISSION) gives true; 0 or a missing bundle
		// gives false, which means a read login.
		boolean publish = data != null
				&& data.getInt(FB_WHICH_PERMISSION) == R2FacebookApi.FB_PUBLISH_PERMISSION;
		AccessToken token = AccessToken.getCurrentAccessToken();
		// A valid token is reused without a login screen; for publish it must also already hold
		// publish_actions, otherwise a new login follows.
		if (token != null && !token.isExpired()
				&& (!publish || token.getPermissions().contains("publish_actions"))) {
			reportLogin(token);
			return;
		}
		// Registered on this activity's manager before login starts, so the result forwarded by
		// onActivityResult reaches it.
		LoginManager.getInstance().registerCallback(fbCallbackManager, new FacebookCallback<LoginResult>() {
			@Override
			public void onSuccess(LoginResult result) {
				reportLogin(result.getAccessToken());
			}

			@Override
			public void onCancel() {
				quit(loginCallback, null);
			}

			@Override
			public void onError(FacebookException error) {
				quit(loginCallback, error);
			}
		});
		// Holds the launcher's permissions only when it stored a non-empty array.
		String[] readPermissions = data == null ? null : data.getStringArray(FB_READ_PERMISSIONS);
		if (publish) {
			LoginManager.getInstance().logInWithPublishPermissions(this, Arrays.asList("publish_actions"));
		} else {
			// Explicit read permissions replace the default pair; they are not added to it.
			LoginManager.getInstance().logInWithReadPermissions(this, readPermissions != null
					? Arrays.asList(readPermissions) : Arrays.asList("public_profile", "user_friends"));
		}
	}

	/**
	 * Reads the user's id and name with the token, reports them to loginCallback and closes.
	 */
	private void reportLogin(final AccessToken token) {
		// The loading view stays up until the /me request completes on either path.
		showSimpleProgressDialog();
		new GraphRequest(token, "/me", null, HttpMethod.GET, new GraphRequest.Callback() {
			@Override
			public void onCompleted(GraphResponse response) {
				cancelSimpleProgressDialog();
				if (response.getError() != null) {
					// A Graph error is reported like a login error, as code -1 through quit.
					quit(loginCallback, response.getError());
				} else {
					if (loginCallback != null) {
						// The caller gets the /me JSON together with the raw token string; the
						// activity finishes even when no callback is set.
						loginCallback.onSuccess(new FbLoginResult(response.getJSONObject(), token.getToken()));
					}
					finish();
				}
			}
		}).executeAsync();
	}

	private void doShareLink(Bundle data) {
		// A missing bundle is reported with code -2, while Facebook errors go through quit with
		// code -1.
		if (data == null) {
			if (shareLinkContentCallback != null) {
				shareLinkContentCallback.onError(new FbError(-2, "NO SHARE CONTENT"));
			}
			finish();
			return;
		}
		ShareDialog shareDialog = new ShareDialog(this);
		// Registered before show so the share result, forwarded through onActivityResult, reaches
		// this callback.
		shareDialog.registerCallback(fbCallbackManager, new FacebookCallback<Sharer.Result>() {
			@Override
			public void onSuccess(Sharer.Result result) {
				if (shareLinkContentCallback != null) {
					shareLinkContentCallback.onSuccess(new FbShareResult(result.getPostId()));
				}
				finish();
			}

			@Override
			public void onCancel() {
				quit(shareLinkContentCallback, null);
			}

			@Override
			public void onError(FacebookException error) {
				quit(shareLinkContentCallback, error);
			}
		});
		// Fields never put in the bundle read as null, and the builder receives them that way.
		shareDialog.show(new ShareLinkContent.Builder()
				.setContentTitle(data.getString(SHARE_LINK_CONTENT_TITLE))
				.setContentDescription(data.getString(SHARE_LINK_CONTENT_DESCRIPTION))
				.setImageUrl(data.getString(SHARE_LINK_CONTENT_IMAGE_URL))
				.setContentUrl(data.getString(SHARE_LINK_CONTENT_URL))
				.setPeopleIds(data.getStringArrayList(SHARE_LINK_CONTENT_PEOPLE_IDS))
				.setPlaceId(data.getString(SHARE_LINK_CONTENT_PLACE_ID))
				.setRef(data.getString(SHARE_LINK_CONTENT_REF))
				.build());
	}

	/**
	 * Reports a cancel (no error) or an error (code -1) to the caller's callback and closes.
	 */
	private void quit(FbICallback<?> callback, FacebookException error) {
		// Every path finishes the activity, even with no callback to notify.
		if (callback != null) {
			if (error == null) {
				callback.onCancel();
			} else {
				String reason = error.getLocalizedMessage();
				// A null localized message becomes an empty string, so the caller never gets a
				// null reason.
				callback.onError(new FbError(-1, reason == null ? "" : reason));
			}
		}
		finish();
	}

	/**
	 * Show a simple progress dialog
	 * */
	public void showSimpleProgressDialog() {
		// Cancelling first keeps an earlier view from being left open with no reference.
		if (dialog != null) {
			dialog.cancel();
			dialog = null;
		}
		dialog = new R2LoadingView(this);
		dialog.show();
	}
	
	/**
	 * Close the simple progress dialog
	 * */
	public void cancelSimpleProgressDialog() {
		// A view that is no longer showing keeps its reference here; onDestroy still cancels it.
		if (dialog != null && dialog.isShowing()) {
			dialog.cancel();
			dialog = null;
		}
	} 

}
