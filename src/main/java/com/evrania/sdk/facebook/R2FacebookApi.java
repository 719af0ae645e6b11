package com.evrania.sdk.facebook;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.share.internal.LikeContent;
import com.facebook.share.internal.LikeDialog;
import com.facebook.share.widget.LikeView;
import com.evrania.sdk.facebook.callbacks.FbICallback;
import com.evrania.sdk.facebook.entity.FbDeleteGameRequestResult;
import com.evrania.sdk.facebook.entity.FbError;
import com.evrania.sdk.facebook.entity.FbFriend;
import com.evrania.sdk.facebook.entity.FbGameRequest;
import com.evrania.sdk.facebook.entity.FbGameRequestResult;
import com.evrania.sdk.facebook.entity.FbInvitableFriend;
import com.evrania.sdk.facebook.entity.FbInviteResult;
import com.evrania.sdk.facebook.entity.FbLoginResult;
import com.evrania.sdk.facebook.entity.FbOpenGraphResult;
import com.evrania.sdk.facebook.entity.FbShareResult;
import com.evrania.sdk.facebook.utils.FbLogger;

import java.util.ArrayList;

/**
 * 
 * @class com.evrania.sdk.facebook.R2FacebookApi
 * @brief EvraNia Facebook API
 * 
 */
public class R2FacebookApi {
	
	/* all public permissions */
	public static final int FB_READ_PERMISSION = 0;
	
	/* all extended permissions */
	public static final int FB_PUBLISH_PERMISSION = 1;
	
	/**
	 * 
	 * @brief Call this function as the first Facebook API call in the JVM. <br>
	 *        It will initialize the Facebook SDK.
	 */
	public static void doFbInit(Context context) {
		// Logs the calling thread id, here and in the other entry points, to help trace which
		// thread the SDK is called from.
		FbLogger.d("R2FacebookApi.doFbInit() is called in the thread -- "
				+ Thread.currentThread().getId());
		// Other entry points call sdkInitialize again themselves, so skipping this does not break
		// isFbLoggedIn, logout or likes.
		FacebookSdk.sdkInitialize(context);
	}

	/**
	 * 
	 * @brief Do the login via facebook account. <br>
	 *        User information will be returned if access token has been granted
	 * 
	 * 
	 * @param context
	 *            - current context
	 * 
	 * @param callback
	 *            - callback for response handling.
	 * 
	 * @see com.evrania.sdk.facebook.entity.FbLoginResult
	 * 
	 */
	public static void doFbLogin(Context context,
			FbICallback<FbLoginResult> callback) {
		FbLogger.d("R2FacebookApi.doFbLogin() is called in the thread -- "
				+ Thread.currentThread().getId());

		// With a null argument the request is dropped and the callback is never invoked.
		if (context == null || callback == null) {
			FbLogger.e("R2FacebookApi.doFbLogin() is called with null arguments");
			return;
		}

		// Requests the read permission set; doFbLoginWithPublishPermisson differs only in passing
		// FB_PUBLISH_PERMISSION.
		FbUtilActivity.launchForLogin(context, callback,
				R2FacebookApi.FB_READ_PERMISSION);

	}

	/**
	 * 
	 * @brief Login the facebook account with publish permissions.
	 * @param context
	 *            - current context
	 * 
	 * @param callback
	 *            - callback for response handling . <br>
	 *            - Will receive FbLoginResult if success. <br>
	 *            - Will receive onError() if failure. <br>
	 *            - Will receive onCancel() if user cancels.
	 * @see com.evrania.sdk.facebook.entity.FbLoginResult
	 * 
	 */
	public static void doFbLoginWithPublishPermisson(Context context,
			FbICallback<FbLoginResult> callback) {

		FbLogger.d("R2FacebookApi.doFbLoginWithPublishPermisson() is called in the thread -- "
				+ Thread.currentThread().getId());

		if (context == null || callback == null) {
			FbLogger.e("R2FacebookApi.doFbLoginWithPublishPermisson() is called with null arguments");
			return;
		}

		FbUtilActivity.launchForLogin(context, callback,
				R2FacebookApi.FB_PUBLISH_PERMISSION);
	}

	
	public static void doFbOpenGraph(Context context, String objectId,
			String namespace, String actionType, String objectType,
			final boolean isInternalLogin,
			final boolean withShareDialog,
			FbICallback<FbOpenGraphResult> callback) {
		FbLogger.d("R2FacebookApi.doFbOpenGraph() is called in the thread -- "
				+ Thread.currentThread().getId());

		if (context == null || callback == null) {
			FbLogger.e("R2FacebookApi.doFbOpenGraph() is called with null arguments");
			return;
		}

		FbUtilActivity.launchForOpenGraph(context, objectId, namespace, actionType, objectType,
				isInternalLogin, withShareDialog, callback);
	}
	
	/**
	 * 
	 * @brief Do the open graph post via facebook native App Activity.
	 * @param context
	 *            - current context
	 * 
	 * @param objectId
	 *            - the object id
	 * @param namespace
	 *            - the namespace
	 * @param actionType
	 *            - the action type
	 * @param objectType
	 *            - the object type
	 * @param callback
	 *            - callback for response handling. <br>
	 *            - Will receive FbOpenGraphResult if success. <br>
	 *            - Will receive onError() if failure. <br>
	 *            - Will receive onCancel() if user cancels. <br>
	 * @see FbOpenGraphResult
	 * 
	 */
	public static void doFbOpenGraph(Context context, String objectId,
			String namespace, String actionType, String objectType,
			FbICallback<FbOpenGraphResult> callback) {
		
		// The flags select internal login with no share dialog. doFbOpenGraphWithDialog passes the
		// opposite pair.
		doFbOpenGraph(context, objectId, namespace, actionType, objectType, true, false, callback);
	}

	/**
	 * 
	 * @brief Do the open graph post via facebook share dialog.
	 * @param context
	 *            - current context
	 * 
	 * @param objectId
	 *            - the object id
	 * @param namespace
	 *            - the namespace
	 * @param actionType
	 *            - the action type
	 * @param objectType
	 *            - the object type
	 * @param callback
	 *            - callback for response handling. <br>
	 *            - Will receive FbOpenGraphResult if success. <br>
	 *            - Will receive onError() if failure. <br>
	 *            - Will receive onCancel() if user cancels. <br>
	 * @see FbOpenGraphResult
	 * 
	 */
	public static void doFbOpenGraphWithDialog( Context context, String objectId,
			String namespace, String actionType, String objectType,
			FbICallback<FbOpenGraphResult> callback) {
		// The flags select no internal login, posting through the share dialog.
		doFbOpenGraph(context, objectId, namespace, actionType, objectType, false, true, callback);
	}

	
	/**
	 * 
	 * @brief Do post a link content on Facebook. <br>
	 * @param context
	 *            - current context
	 * @param contentLinkUrl
	 *            - the URL that will be posted on wall
	 * @param callback
	 *            - callback for response handling. <br>
	 *            - Will receive FbShareResult if success. <br>
	 *            - Will receive onError() if failure. <br>
	 *            - Will receive onCancel() if user cancels. <br>
	 * @see FbShareResult
	 * 
	 */
	public static void doFbShareLinkContent(Context context,
			String contentTitle, String contentDescription, String contentImageUrl,
			String contentLinkUrl, ArrayList<String> contentPeopleIds,
			String contentPlaceId, String contentRef,
			FbICallback<FbShareResult> callback) {

		// Returns without any report when context or callback is null, so the caller gets no
		// onError.
		if (context == null || callback == null) {
			return;
		}

		FbUtilActivity.launchForShareLinkContent(context, contentTitle, contentDescription,
				contentImageUrl, contentLinkUrl, contentPeopleIds, contentPlaceId, contentRef, callback);
	}
	
	public static void doFbShareLinkContent(Context context,
			String contentLinkUrl, FbICallback<FbShareResult> callback) {
		// Passes through the six-argument overload, which then fills in no people ids and empty
		// place and ref.
		doFbShareLinkContent(context, null, null, null, contentLinkUrl, callback);
	}
	
	public static void doFbShareLinkContent(Context context, String contentTitle, 
			String contentDescription, String contentImageUrl, String contentLinkUrl, FbICallback<FbShareResult> callback) {
		// People ids default to null, while place id and ref default to empty strings rather than
		// null.
		doFbShareLinkContent(context, contentTitle, contentDescription, contentImageUrl, contentLinkUrl, null, "", "", callback);
	}

	
	/**
	 * 
	 * @brief Do APP invite via Facebook <br>
	 * @param context
	 *            - current context
	 * @param appLinkUrl
	 *            - The store link of the application
	 * @param previewImageUrl
	 *            - The preview image url that shows on friend's app request
	 *            picture
	 * @param callback
	 *            - callback for response handling. <br>
	 *            - Will receive FbInviteResult if success. <br>
	 *            - Will receive onError() if failure. <br>
	 *            - Will receive onCancel() if user cancels. <br>
	 * @see FbInviteResult
	 * 
	 */
	public static void doFbAppInvite(Context context, String previewImageUrl,
			String appLinkUrl, FbICallback<FbInviteResult> callback) {

		// Dropped silently on null context or callback. launchForAppInvite also stores the
		// callback statically, so only one invite callback exists at a time.
		if (context == null || callback == null) {
			return;
		}
		
		FbUtilActivity.launchForAppInvite(context, previewImageUrl, appLinkUrl, callback);
		
	}

	/**
	 * 
	 * @brief Get friends who enjoys the game.
	 * @param context
	 *            - current context
	 * @param callback
	 *            - callback for response handling. <br>
	 *            - Will receive a FbFriend list if success. <br>
	 *            - Will receive onError() if failure. <br>
	 *            - Will receive onCancel() if user cancels.
	 * @see FbFriend
	 */
	public static void getMyFbPlayFriends(Context context,
			FbICallback<ArrayList<FbFriend>> callback) {
		FbLogger.e("getMyFbPlayFriendsAsync() called in thread - "
				+ Thread.currentThread().getId());

		if (context == null || callback == null) {
			return;
		}

		// The helper works asynchronously. This method returns before the callback runs.
		new FbPlayFriendsHelper(context, callback).getFbPlayFriendsAsync();
	}

	/**
	 * 
	 * @brief Do a game request to the particular facebook friend.
	 * @param context
	 *            - current context
	 * @param message
	 *            - the message that will send to the facebook friend
	 * @param to
	 *            - User ID of the player the request is sent to
	 * @param callback
	 *            - callback for response handling. <br>
	 *            - Will receive FbGameRequestResult if success. <br>
	 *            - Will receive onError() if failure. <br>
	 *            - Will receive onCancel() if user cancels.
	 * 
	 */
	public static void doGameRequest(Context context,
			String message, 
			String to, // only one request
			String objectId, 
			int actionType,
			FbICallback<FbGameRequestResult> callback) {
		// Defaults: empty title and extra data, no suggestions, and filters 0.
		doGameRequest(context, message, to, objectId, actionType, "", "", null, 0, callback);
	}
	
	public static void doGameRequest(Context context,
			String message, 
			String to, // only one request
			String objectId, 
			int actionType,
			String title,
			String extraData,
			ArrayList<String> suggestionIDs, // only valid when users do the
												// action
			int filters, FbICallback<FbGameRequestResult> callback) {
		
		
		// Routes to the variant that does not use a dialog (useDialog false).
		doGameRequest(context, message, to, objectId, actionType, title, extraData,
			suggestionIDs, filters, false, callback);
	}

	
	/**
	 * With useDialog, the invitable friends are fetched first and offered in the request dialog;
	 * otherwise the request goes straight to the given recipient.
	 */
	public static void doGameRequest(Context context,
			String message, 
			String to, // only one request
			String objectId, 
			int actionType,
			String title,
			String extraData,
			ArrayList<String> suggestionIDs, // only valid when users do the
												// action
			int filters, 
			final boolean useDialog,
			FbICallback<FbGameRequestResult> callback) {
		FbLogger.e("doGameRequest() called in thread - "
				+ Thread.currentThread().getId());

		if (context == null || callback == null) {
			return;
		}

		if (useDialog) {
			doGameRequestInviableFriends(context, message, to, objectId, actionType, title,
					extraData, suggestionIDs, filters, callback);
		} else {
			FbUtilActivity.launchForGameRequest(context, message, to, objectId, actionType,
					title, extraData, suggestionIDs, filters, callback);
		}
	}
	
	/**
	 * 
	 * @brief Do a game request to several facebook friends.
	 * @param context
	 *            - current context
	 * @param message
	 *            - the message that will send to the facebook friend
	 * @param recipients
	 *            - User IDs of the players the request is sent to
	 * @param objectId
	 *            - an ID for a particular game object
	 * @param actionType
	 *            - the action type
	 * @param title
	 *            - a Title for the request
	 * @param extraData
	 *            - any app specific data
	 * @param suggestionIDs
	 *            - friends that have been suggested by the app to the sender
	 * @param filters
	 *            - the set of Facebook friends the sender should choose from
	 * @param callback
	 *            - callback for response handling. <br>
	 *            - Will receive FbGameRequestResult if success. <br>
	 *            - Will receive onError() if failure. <br>
	 *            - Will receive onCancel() if user cancels.
	 */
	public static void doGameRequest(Context context,
			String message, 
			ArrayList<String> recipients,
			String objectId, 
			int actionType,
			String title,
			String extraData,
			ArrayList<String> suggestionIDs, 
			int filters, 
			FbICallback<FbGameRequestResult> callback) {
		FbLogger.e("doGameRequest() called in thread - "
				+ Thread.currentThread().getId());

		if (context == null || callback == null) {
			return;
		}

		FbUtilActivity.launchForGameRequest(context, message, recipients, objectId, actionType,
				title, extraData, suggestionIDs, filters, callback);
	}
	
	/**
	 * 
	 * @param context
	 * @param message
	 * @param recipients
	 * @param callback
	 */
	public static void doGameRequest(Context context,
			String message, 
			ArrayList<String> recipients,
			FbICallback<FbGameRequestResult> callback) {
		FbLogger.e("doGameRequest() called in thread - "
				+ Thread.currentThread().getId());

		if (context == null || callback == null) {
			return;
		}
		
		// Unused fields get placeholders: "" for objectId, title and extraData, -1 for actionType
		// and filters, and null for suggestions.
		FbUtilActivity.launchForGameRequest(context, message, recipients, "", -1, "", "", null, -1, callback);
	}
	
	
	/**
	 * Fetch the invitable friends first; if that fails or is cancelled,
	 * fall back to a plain game request
	 * */
	private static void doGameRequestInviableFriends(final Context context,
			final String message, 
			final String to,
			final String objectId, 
			final int actionType,
			final String title,
			final String extraData,
			final ArrayList<String> suggestionIDs,
			final int filters, 
			final FbICallback<FbGameRequestResult> callback) {

		// Invitable friends are fetched first. On error or cancel, the same request goes out
		// through the ten-argument doGameRequest without the friend list, and the success path is
		// handled in onSuccess.
		getInvitableFriends(context, new FbICallback<ArrayList<FbInvitableFriend>>() {

			@Override
			public void onError(FbError error) {
				FbLogger.d("getInvitable Friends error : " + error);
				R2FacebookApi.doGameRequest(context, message, to, objectId, actionType, title,
						extraData, suggestionIDs, filters, callback);
			}

			@Override
			public void onCancel() {
				FbLogger.d("getInvitable Friends cancel");
				R2FacebookApi.doGameRequest(context, message, to, objectId, actionType, title,
						extraData, suggestionIDs, filters, callback);
			}

			@Override
			public void onSuccess(ArrayList<FbInvitableFriend> friends) {
				// The invitable friends are offered as the suggestions of the request dialog.
				ArrayList<String> ids = new ArrayList<String>();
				for (FbInvitableFriend friend : friends) {
					ids.add(friend.getId());
				}
				FbUtilActivity.launchForGameRequest(context, message, to, objectId, actionType,
						title, extraData, ids.isEmpty() ? suggestionIDs : ids, filters, callback);
			}
		});
	}

	/**
	 * 
	 * @brief Get all game requests sent from one user to the current user.
	 * 
	 * @param context
	 *            - current context
	 * @param callback
	 *            - callback for response handling.
	 * @see com.evrania.sdk.facebook.entity.FbGameRequest
	 */
	public static void getAllMyGameRequests(Context context,
			FbICallback<ArrayList<FbGameRequest>> callback) {

		FbLogger.e("getAllMyGameRequests() called in thread - "
				+ Thread.currentThread().getId());

		if (context == null || callback == null) {
			return;
		}

		// Runs asynchronously; results arrive only through the callback.
		new FbAllGameRequestHelper(context, callback).getAllGameRequests();
	}

	/**
	 * 
	 * @brief Delete a friend's game request of a particular user.
	 * 
	 * @param context
	 *            - current context
	 * @param requestId
	 *            - the request Id of current user's request
	 * @param userId
	 *            - the host user id in the game
	 * @param callback
	 *            - callback for response handling.
	 * @see com.evrania.sdk.facebook.entity.FbDeleteGameRequestResult
	 */
	public static void deleteMyGameRequest(Context context, String requestId,
			String userId, FbICallback<FbDeleteGameRequestResult> callback) {
		FbLogger.e("deleteMyGameRequest() called in thread - "
				+ Thread.currentThread().getId());

		if (context == null || callback == null) {
			return;
		}

		// The two-id overload identifies the request by requestId plus userId. The other overload
		// uses a single unique id.
		new FbDeleteGameRequestHelper(context, callback).deleteGameRequests(
				requestId, userId);
	}

	/**
	 * 
	 * @brief Delete all friend's game request of a particular user. The unique
	 *        request Id must be specified to ensure the unique property of the
	 *        request.
	 * 
	 * @param context
	 *            - current context
	 * @param uniqueRequestId
	 *            - the unique request Id of current user's request
	 * @param callback
	 *            - callback for response handling.
	 * @see com.evrania.sdk.facebook.entity.FbDeleteGameRequestResult
	 */
	public static void deleteMyGameRequest(Context context,
			String uniqueRequestId,
			FbICallback<FbDeleteGameRequestResult> callback) {
		FbLogger.e("deleteMyGameRequest() called in thread - "
				+ Thread.currentThread().getId());

		if (context == null || callback == null) {
			return;
		}

		new FbDeleteGameRequestHelper(context, callback)
				.deleteGameRequests(uniqueRequestId);
	}

	/**
	 * 
	 * @brief Check whether it is already logged into Facebook.
	 * @param context
	 *            - current context
	 * @return a boolean flag indicating the facebook login status. True, it is
	 *         logged in; false otherwise.
	 */
	public static boolean isFbLoggedIn(Context context) {
		FbLogger.d("R2FacebookApi.isFbLoggedIn() is called in the thread -- "
				+ Thread.currentThread().getId());

		// Initializes the SDK so the cached access token is available even if doFbInit was never
		// called. context must be non-null here, because it is dereferenced with no check.
		FacebookSdk.sdkInitialize(context.getApplicationContext());

		AccessToken token = AccessToken.getCurrentAccessToken();

		// An expired token counts as logged out even though it is still cached.
		if (token == null || token.isExpired()) {
			return false;
		}

		return true;
	}

	/**
	 * 
	 * @brief Logout from Facebook
	 * 
	 */
	public static void doFacebookLogout(Context context) {
		FbLogger.e("doFacebookLogout() called");
		// The SDK is initialized before logOut for the same reason as in isFbLoggedIn. context
		// must be non-null.
		FacebookSdk.sdkInitialize(context.getApplicationContext());
		LoginManager.getInstance().logOut();
	}

	/**
	 * 
	 * @brief Check whether Publish Permission is granted.
	 * @param context
	 *            - current context
	 * @return a boolean flag indicating the publish permission status. True, it
	 *         has been granted; false otherwise.
	 */
	public static boolean hasPublishPermission(Context context) {
		FbLogger.d("R2FacebookApi.hasPublishPermission() is called in the thread -- "
				+ Thread.currentThread().getId());

		// Only the "publish_actions" permission counts as publish permission.
		return R2FacebookApi.hasSpecifiedPermission(context,
				"publish_actions");
	}
	
	public static boolean hasSpecifiedPermission(
			Context context, String permission) {
		FacebookSdk.sdkInitialize(context.getApplicationContext());

		AccessToken token = AccessToken.getCurrentAccessToken();
		return token != null && !token.isExpired() && token.getPermissions() != null
				&& token.getPermissions().contains(permission);
	}

	public static void doFbLike(Activity activity, String objectId, String objectType) {

		// With a null activity or an empty id or type, no dialog opens and nothing is reported to
		// the caller.
		if (activity == null 
				|| TextUtils.isEmpty(objectId)
				|| TextUtils.isEmpty(objectType) ) {
			return;
		}
		
		// The SDK is initialized here so a like works without a prior doFbInit.
		FacebookSdk.sdkInitialize(activity.getApplicationContext());

		LikeContent content = new LikeContent.Builder()
				.setObjectId(objectId).setObjectType(objectType)
				.build();
		
		// No result is passed back to the caller from this method.
		new LikeDialog(activity).show(content);
	}
	
	

	public static void doFbLikePage(Activity activity, String pageUrl) {
		// The page URL serves as the object id, with the PAGE object type.
		doFbLike(activity, pageUrl, LikeView.ObjectType.PAGE.toString());
	}


	/**
	 * Like facebook page that is not the host game, with Activity
	 * 
	 * */
	public static void doNewFbLikePage(Context context,	String fbPageUrl) {
		FbLogger.e("doNewFbLikePage() called in thread - "
				+ Thread.currentThread().getId());

		// An empty URL is rejected as well as null. Unlike doFbLikePage, this path goes through
		// FbUtilActivity, so any Context works, not only an Activity.
		if (context == null || TextUtils.isEmpty(fbPageUrl) ) {	
			FbLogger.e("arguments of doNewFbLikePage() must not be null");
			return;
		}
		
		FbUtilActivity.launchForLikeFbPage(context, fbPageUrl);
	}

	/**
	 * 
	 * @brief Get all invitable Friends.
	 * @param context
	 *            - current context
	 * @param callback
	 *            - callback for response handling.
	 * @see com.evrania.sdk.facebook.entity.FbInvitableFriend
	 * 
	 */
	public static void getInvitableFriends(Context context,
			FbICallback<ArrayList<FbInvitableFriend>> callback) {

		FbLogger.e("getInvitableFriends() called in the thread - "
				+ Thread.currentThread().getId());
		// Null arguments are only logged, and the callback is never called.
		if (context == null || callback == null) {
			FbLogger.e("arguments of getInvitableFriends() must not be null");
			return;
		}
		
		new FbInvitableFriendsHelper(context, callback)
				.getMyInvitableFriendsAsync();
	}
	
}
