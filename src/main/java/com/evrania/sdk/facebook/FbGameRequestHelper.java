/*
 * Shows Facebook's game request dialog for an FbUtilActivity and reports the outcome through the
 * static FbUtilActivity.gameRequestcallback. The constructor reads the "fb_op_data" bundle from
 * the activity's start intent and creates the dialog. doGameRequest either reports a missing
 * bundle or registers gameRequestCallback with the activity's callback manager and shows content
 * built from the bundle. Each outcome notifies the callback if one is set and then finishes the
 * activity.
 */
package com.evrania.sdk.facebook;

import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.widget.GameRequestDialog;
import com.evrania.sdk.facebook.entity.FbError;
import com.evrania.sdk.facebook.entity.FbGameRequestResult;
import com.evrania.sdk.facebook.utils.FbLogger;

import java.util.Collections;
import java.util.List;

public class FbGameRequestHelper {
    GameRequestDialog gameRequestDialog;
    private FbUtilActivity ownerActivity;
    private Bundle startBundle = null;

    /**
     * Each branch turns nulls into empty text before reporting, so the caller gets no null request
     * id or error text. Success, cancel and error all end by finishing the activity.
     */
    FacebookCallback<GameRequestDialog.Result> gameRequestCallback = new FacebookCallback<GameRequestDialog.Result>() {
        @Override
        public void onSuccess(GameRequestDialog.Result result) {
            String rid = "";
            List<String> recipients = null;

            // With a null result the request id stays empty and recipients stay null, and the
            // request is still reported as a success.
            if (result != null) {
                rid = result.getRequestId();
                recipients = result.getRequestRecipients();
            }

            if (rid == null) {
                rid = "";
            }

            FbLogger.e("FacebookCallback<GameRequestDialog.Result> onSuccess() called with REQUEST ID = " + rid);

            if (FbUtilActivity.gameRequestcallback != null) {
                FbUtilActivity.gameRequestcallback.onSuccess(new FbGameRequestResult(rid, recipients));
            }

            ownerActivity.finish();

        }

        @Override
        public void onCancel() {
            FbLogger.e("FacebookCallback<GameRequestDialog.Result> onCancel() called");

            if (FbUtilActivity.gameRequestcallback != null) {
                FbUtilActivity.gameRequestcallback.onCancel();
            }

            ownerActivity.finish();

        }

        @Override
        public void onError(FacebookException error) {
            String errorReason = "";
            if (error != null) {
                errorReason = error.getLocalizedMessage();
            }

            if (errorReason == null) {
                errorReason = "";
            }

            FbLogger.e("FacebookCallback<GameRequestDialog.Result> onError() called,error=" + errorReason);

            if (FbUtilActivity.gameRequestcallback != null) {
                // All dialog errors share code -1; -2 is used only when no bundle arrived.
                FbUtilActivity.gameRequestcallback.onError(new FbError(-1, errorReason));
            }

            ownerActivity.finish();
        }
    };

    public FbGameRequestHelper(FbUtilActivity ownerActivity) {
        this.ownerActivity = ownerActivity;
        if (this.ownerActivity.getStartIntent() != null) {
            startBundle = this.ownerActivity.getStartIntent().getBundleExtra(FbUtilActivity.FB_OP_DATA);
        }

        // The dialog is built up front, even when startBundle is null and doGameRequest will only
        // report an error.
        gameRequestDialog = new GameRequestDialog(this.ownerActivity);
    }

    public void doGameRequest() {
        if (startBundle == null) {
            if (FbUtilActivity.gameRequestcallback != null) {
                FbUtilActivity.gameRequestcallback.onError(new FbError(-2, "NO SHARE CONTENT"));
            }

            ownerActivity.finish();
        } else {
            // The callback is registered before show so the activity's callback manager can route
            // the dialog's result back here.
            gameRequestDialog.registerCallback(ownerActivity.getFbCallbackManager(), gameRequestCallback);

            gameRequestDialog.show(getGameRequestContent());
        }
    }

    /**
     * One recipient ("game_request_to") or several; unset numbers (below 0) are left off.
     */
    private GameRequestContent getGameRequestContent() {
        GameRequestContent.Builder builder = new GameRequestContent.Builder()
                .setMessage(startBundle.getString(FbUtilActivity.GAME_REQUEST_MESSAGE))
                .setObjectId(startBundle.getString(FbUtilActivity.GAME_REQUEST_OBJECT_ID))
                .setTitle(startBundle.getString(FbUtilActivity.GAME_REQUEST_TITLE))
                .setData(startBundle.getString(FbUtilActivity.GAME_REQUEST_EXTRA_DATA))
                .setSuggestions(startBundle.getStringArrayList(FbUtilActivity.GAME_REQUEST_SUGGESTION_UIDS));
        String to = startBundle.getString(FbUtilActivity.GAME_REQUEST_TO);
        // A non-empty "to" value wins over the recipients list, so to = "42" gives recipients
        // ["42"]. A missing or empty one falls back to the list under GAME_REQUEST_RECIPIENTS,
        // which may itself be absent and so be null.
        builder.setRecipients(TextUtils.isEmpty(to)
                ? startBundle.getStringArrayList(FbUtilActivity.GAME_REQUEST_RECIPIENTS)
                : Collections.singletonList(to));
        // A missing key reads as -1 and is skipped, while 0 and above are passed on; for example,
        // a stored action type of 0 is set on the builder.
        int actionType = startBundle.getInt(FbUtilActivity.GAME_REQUEST_ACTION_TYPE, -1);
        if (actionType >= 0) {
            builder.setActionType(actionType);
        }
        int filters = startBundle.getInt(FbUtilActivity.GAME_REQUEST_FILTERS, -1);
        if (filters >= 0) {
            builder.setFilters(filters);
        }
        return builder.build();
    }
}
