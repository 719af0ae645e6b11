/*
 * Runs one Facebook app-invite dialog for an FbUtilActivity and reports the outcome through the
 * static FbUtilActivity.appInviteCallback. The constructor reads the "fb_op_data" bundle from the
 * activity's start intent. doAppInvite then either fails at once or builds AppInviteContent from
 * that bundle and shows the dialog. The dialog is registered with the activity's callback manager,
 * so its result comes back into appInviteFbCallback. Every ending path first sets the activity's
 * app-invite-called flag, then notifies the callback if one is set, and finishes the activity
 * last.
 */
package com.evrania.sdk.facebook;

import android.os.Bundle;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.widget.AppInviteDialog;
import com.evrania.sdk.facebook.entity.FbError;
import com.evrania.sdk.facebook.entity.FbInviteResult;
import com.evrania.sdk.facebook.utils.FbLogger;

public class FbAppInvite {
    FbUtilActivity ownerActivity;
    Bundle startBundle = null;

    /**
     * Facebook App Invite dialog callback.
     */
    FacebookCallback<AppInviteDialog.Result> appInviteFbCallback = new FacebookCallback<AppInviteDialog.Result>() {
        @Override
        public void onSuccess(AppInviteDialog.Result result) {
            ownerActivity.setAppInviteCallbackCalled(true);
            FbLogger.e("FacebookCallback<AppInviteDialog.Result> onSuccess() called");

            if (FbUtilActivity.appInviteCallback != null) {
                FbInviteResult rst = new FbInviteResult();
                // A null result or null data still yields an FbInviteResult and still counts as
                // success; the result just has no data set.
                if (result != null) {
                    if (result.getData() != null) {
                        rst.setData(result.getData());
                    }
                }

                FbUtilActivity.appInviteCallback.onSuccess(rst);
            }

            ownerActivity.finish();
        }

        @Override
        public void onCancel() {
            ownerActivity.setAppInviteCallbackCalled(true);
            FbLogger.e("FacebookCallback<AppInviteDialog.Result> onCancel() called");

            if (FbUtilActivity.appInviteCallback != null) {
                FbUtilActivity.appInviteCallback.onCancel();
            }

            ownerActivity.finish();
        }

        @Override
        public void onError(FacebookException error) {
            ownerActivity.setAppInviteCallbackCalled(true);
            FbLogger.e("FacebookCallback<AppInviteDialog.Result> onError() called");

            if (FbUtilActivity.appInviteCallback != null) {
                // All SDK errors share code -1 with the exception's localized message; -2 is kept
                // for the missing-bundle case in doAppInvite.
                FbUtilActivity.appInviteCallback.onError(new FbError(-1, error.getLocalizedMessage()));
            }

            ownerActivity.finish();
        }
    };

    private AppInviteDialog appInviteDialog = null;

    /**
     * The bundle is read only here. With no start intent, or no bundle under that key, startBundle
     * stays null and doAppInvite takes its error path.
     */
    public FbAppInvite(FbUtilActivity ownerActivity) {
        this.ownerActivity = ownerActivity;
        if (this.ownerActivity.getStartIntent() != null) {
            startBundle = this.ownerActivity.getStartIntent().getBundleExtra(FbUtilActivity.FB_OP_DATA);
        }
    }

    /**
     * Without the "fb_op_data" bundle it reports -2 "NO SHARE CONTENT" and finishes; otherwise it
     * shows the invite dialog, whose result reaches appInviteFbCallback.
     */
    public void doAppInvite() {
        if (startBundle == null) {
            ownerActivity.setAppInviteCallbackCalled(true);
            if (FbUtilActivity.appInviteCallback != null) {
                FbUtilActivity.appInviteCallback.onError(new FbError(-2, "NO SHARE CONTENT"));
            }
            ownerActivity.finish();
        } else {
            // A new dialog is created and registered on each call, and it is registered before it
            // is shown so the callback manager routes the result to appInviteFbCallback.
            appInviteDialog = new AppInviteDialog(ownerActivity);
            appInviteDialog.registerCallback(ownerActivity.getFbCallbackManager(), appInviteFbCallback);
            appInviteDialog.show(getAppInviteContent());
        }
    }

    private AppInviteContent getAppInviteContent() {
        AppInviteContent.Builder builder = new AppInviteContent.Builder();

        String previewImageUrl = startBundle.getString(FbUtilActivity.APP_INVITE_PREVIEW_IMAGE_URL);
        String appLinkUrl = startBundle.getString(FbUtilActivity.APP_INVITE_APP_LINK);

        // A missing or empty URL is left off the content rather than set as an empty string; for
        // example, a bundle holding only an app link yields content with no preview image.
        if (previewImageUrl != null && !"".equals(previewImageUrl)) {
            builder.setPreviewImageUrl(previewImageUrl);
        }
        if (appLinkUrl != null && !"".equals(appLinkUrl)) {
            builder.setApplinkUrl(appLinkUrl);
        }

        return builder.build();
    }
}
