package com.evrania.sdk.facebook;

import android.content.Context;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.HttpMethod;
import com.evrania.sdk.facebook.callbacks.FbICallback;
import com.evrania.sdk.facebook.entity.FbError;
import com.evrania.sdk.facebook.entity.FbInvitableFriend;

import java.util.ArrayList;

/**
 * Gathers invitable friends into mFbInvitableFriends and reports them, or mFbError, through
 * mCallback.
 */
public class FbInvitableFriendsHelper {

    private FbError mFbError = new FbError();
    private ArrayList<FbInvitableFriend> mFbInvitableFriends;
    private FbICallback<ArrayList<FbInvitableFriend>> mCallback;

    // Accessors used by the request callback.
    static FbError access$000(FbInvitableFriendsHelper helper) {
        return helper.mFbError;
    }

    static FbICallback access$100(FbInvitableFriendsHelper helper) {
        return helper.mCallback;
    }

    static ArrayList access$200(FbInvitableFriendsHelper helper) {
        return helper.mFbInvitableFriends;
    }

    public FbInvitableFriendsHelper(Context context, FbICallback<ArrayList<FbInvitableFriend>> callback) {
        // Each new helper initialises the Facebook SDK with the given context.
        FacebookSdk.sdkInitialize(context);

        mCallback = callback;
        // The list starts empty and is never null after construction.
        mFbInvitableFriends = new ArrayList<>();
    }

    /**
     * Asks the Graph API for the current user's friends who may be invited to the game.
     */
    public void getMyInvitableFriendsAsync() {
        new GraphRequest(AccessToken.getCurrentAccessToken(), "/me/invitable_friends", null, HttpMethod.GET,
                new FbInvitableFriendsHelper$1(this)).executeAsync();
    }

}
