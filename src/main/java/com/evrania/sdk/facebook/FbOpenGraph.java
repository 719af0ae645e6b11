/*
 * Publishes an Open Graph action for an FbUtilActivity and reports the result through the static
 * FbUtilActivity.mOpenGraphResultcallback. doOpenGraph picks one of three routes from the
 * "fb_op_data" bundle: the share dialog, a login asking for publish_actions, or a direct Graph API
 * POST to /me/<namespace>:<action>. The login route goes on to the API route when the permission
 * is granted. Both the dialog and the API route report through mOpenGraphCallback, so a post id,
 * cancel or error takes the same path however it was published. Each outcome notifies the callback
 * and then finishes the activity.
 */
package com.evrania.sdk.facebook;

import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareOpenGraphContent;
import com.facebook.share.widget.ShareDialog;
import com.evrania.sdk.facebook.entity.FbError;
import com.evrania.sdk.facebook.entity.FbOpenGraphResult;
import com.evrania.sdk.facebook.utils.FbLogger;

import java.util.Arrays;

public class FbOpenGraph {
    private FbUtilActivity mOwnerActivity;
    private Bundle mStartBundle;

    /**
     * Login outcomes use their own codes: a login error is -22, while a successful login without
     * publish_actions counts as a cancel rather than an error.
     */
    private FacebookCallback<LoginResult> mLogInCallback = new FacebookCallback<LoginResult>() {
        @Override
        public void onSuccess(LoginResult result) {
            FbLogger.e("FacebookCallback<LoginResult> onSuccess() called, next step is to validate publish_actions permission");

            // The permission is checked on the token that is current after login, and the flow
            // goes on to the API post only when it holds.
            if (isLogInWithPublishPermission()) {
                FbLogger.e("login success with publish_actions permission");
                publishOpenGraphStoriesWithApi();
            } else {
                FbLogger.e("login success but without publish_actions permission, Open Graph Stories is considered to as a canceled operation");
                if (FbUtilActivity.mOpenGraphResultcallback != null) {
                    FbUtilActivity.mOpenGraphResultcallback.onCancel();
                }
                mOwnerActivity.finish();
            }
        }

        @Override
        public void onCancel() {
            FbLogger.e("FacebookCallback<LoginResult> onCancel() called, OpenGraph is considered to as a canceled operation");
            if (FbUtilActivity.mOpenGraphResultcallback != null) {
                FbUtilActivity.mOpenGraphResultcallback.onCancel();
            }
            mOwnerActivity.finish();
        }

        @Override
        public void onError(FacebookException error) {
            error.printStackTrace();
            String errorReason = "";
            if (error != null) {
                errorReason = error.getLocalizedMessage();
            }

            if (TextUtils.isEmpty(errorReason)) {
                errorReason = "";
            }

            FbLogger.e("FacebookCallback<LoginResult> onError() called,error=" + errorReason);
            if (FbUtilActivity.mOpenGraphResultcallback != null) {
                FbUtilActivity.mOpenGraphResultcallback.onError(new FbError(-22, errorReason));
            }
            mOwnerActivity.finish();
        }
    };

    /**
     * Share-dialog and API results both land here. Code -21 marks a publishing error, and a
     * missing or empty post id is reported as "UNKOWNID".
     */
    private FacebookCallback<Sharer.Result> mOpenGraphCallback = new FacebookCallback<Sharer.Result>() {
        @Override
        public void onSuccess(Sharer.Result result) {
            String postId = "UNKOWNID";

            if (result != null && !TextUtils.isEmpty(result.getPostId())) {
                postId = result.getPostId();
            }

            FbLogger.e("FacebookCallback<Sharer.Result> onSuccess() called,postID = " + postId);

            if (FbUtilActivity.mOpenGraphResultcallback != null) {
                FbUtilActivity.mOpenGraphResultcallback.onSuccess(new FbOpenGraphResult(postId));
            }

            mOwnerActivity.finish();
        }

        @Override
        public void onCancel() {
            FbLogger.e("FacebookCallback<Sharer.Result> onCancel() called");

            if (FbUtilActivity.mOpenGraphResultcallback != null) {
                FbUtilActivity.mOpenGraphResultcallback.onCancel();
            }
            mOwnerActivity.finish();
        }

        @Override
        public void onError(FacebookException error) {
            error.printStackTrace();
            String errorReason = "";
            if (error != null) {
                errorReason = error.getLocalizedMessage();
            }
            if (TextUtils.isEmpty(errorReason)) {
                errorReason = "";
            }

            FbLogger.e("FacebookCallback<Sharer.Result> onError() called,error=" + errorReason);

            if (FbUtilActivity.mOpenGraphResultcallback != null) {
                FbUtilActivity.mOpenGraphResultcallback.onError(new FbError(-21, errorReason));
            }
            mOwnerActivity.finish();
        }
    };

    public FbOpenGraph(FbUtilActivity activity) {
        mOwnerActivity = activity;

        if (mOwnerActivity != null) {
            // The bundle is read once. If the intent carries no bundle under that key,
            // mStartBundle stays null, which doOpenGraph reports as -2 "NO SHARE CONTENT".
            mStartBundle = mOwnerActivity.getIntent().getBundleExtra(FbUtilActivity.FB_OP_DATA);
        }
    }

    private boolean isLogInWithPublishPermission() {
        AccessToken currentAccessToken = AccessToken.getCurrentAccessToken();

        boolean result = false;

        // Returns false unless a current, unexpired token carries a non-null permission set that
        // contains publish_actions.
        if (currentAccessToken != null && !currentAccessToken.isExpired()) {
            if (currentAccessToken.getPermissions() != null) {
                result = currentAccessToken.getPermissions().contains("publish_actions");
            }
        }

        return result;
    }

    private void logInWithPublishPermission() {
        // The callback is registered with the activity's callback manager before the login starts,
        // so the login result reaches mLogInCallback.
        LoginManager.getInstance().registerCallback(mOwnerActivity.getFbCallbackManager(), mLogInCallback);
        LoginManager.getInstance().logInWithPublishPermissions(mOwnerActivity, Arrays.asList("publish_actions"));
    }

    /**
     * Posts through the share dialog when asked to; otherwise through the Graph API, after a login
     * for publish_actions when internal login is asked for and the permission is missing.
     */
    public void doOpenGraph() {
        if (mStartBundle == null) {
            if (FbUtilActivity.mOpenGraphResultcallback != null) {
                FbUtilActivity.mOpenGraphResultcallback.onError(new FbError(-2, "NO SHARE CONTENT"));
            }
            mOwnerActivity.finish();
        } else if (mStartBundle.getBoolean(FbUtilActivity.OPEN_GRAPH_WITH_SHAREDIALOG)) {
            publishOpenGraphStoriesWithShareDialog();
        } else if (mStartBundle.getBoolean(FbUtilActivity.OPEN_GRAPH_IS_INTERNALLOGIN) && !isLogInWithPublishPermission()) {
            logInWithPublishPermission();
        } else {
            publishOpenGraphStoriesWithApi();
        }
    }

    private String getActionType() {
        // Joins namespace and action with a colon, so "mygame" and "cook" give "mygame:cook". A
        // missing key reads as null and is joined in as the text "null".
        return mStartBundle.getString(FbUtilActivity.OPEN_GRAPH_NAMESPACE) + ":"
                + mStartBundle.getString(FbUtilActivity.OPEN_GRAPH_ACTION_TYPE);
    }

    private void publishOpenGraphStoriesWithShareDialog() {
        ShareDialog shareDialog = new ShareDialog(mOwnerActivity);
        shareDialog.registerCallback(mOwnerActivity.getFbCallbackManager(), mOpenGraphCallback);
        // The object type and id from the bundle become the action's object, the same pair the API
        // route sends as a parameter.
        shareDialog.show(new ShareOpenGraphContent.Builder().setAction(getActionType(),
                mStartBundle.getString(FbUtilActivity.OPEN_GRAPH_OBJECT_TYPE),
                mStartBundle.getString(FbUtilActivity.OPEN_GRAPH_OBJECT_ID)).build());
    }

    /**
     * Posts the action on the object as the current user; the answer goes to mOpenGraphCallback.
     */
    private void publishOpenGraphStoriesWithApi() {
        Bundle params = new Bundle();
        // The object type becomes the parameter name and the object id its value; for example,
        // type "dish" and id "99" post dish=99 to /me/mygame:cook.
        params.putString(mStartBundle.getString(FbUtilActivity.OPEN_GRAPH_OBJECT_TYPE),
                mStartBundle.getString(FbUtilActivity.OPEN_GRAPH_OBJECT_ID));
        new GraphRequest(AccessToken.getCurrentAccessToken(), "/me/" + getActionType(), params, HttpMethod.POST,
                new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {
                        if (response.getError() != null) {
                            mOpenGraphCallback.onError(response.getError());
                        } else {
                            // The new post's "id" is wrapped in a Sharer.Result. optString gives
                            // "" when the id is absent, and mOpenGraphCallback then reports that
                            // as "UNKOWNID".
                            mOpenGraphCallback.onSuccess(new Sharer.Result(response.getJSONObject().optString("id")));
                        }
                    }
                }).executeAsync();
    }
}
