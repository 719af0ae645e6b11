/*
 * Fetches the current user's invitable friends from the Graph API in one asynchronous request.
 * Each entry of the response's "data" array becomes an FbInvitableFriend, and the list goes to the
 * FbICallback. Errors are reported with code -1 and the response's localized message.
 */
package com.evrania.sdk.facebook;

import android.content.Context;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.evrania.sdk.facebook.callbacks.FbICallback;
import com.evrania.sdk.facebook.entity.FbError;
import com.evrania.sdk.facebook.entity.FbInvitableFriend;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FbInvitableFriendsHelper {

    /**
     * One error object is reused for every failure, so each failure overwrites its code and text.
     */
    private FbError mFbError = new FbError();
    private ArrayList<FbInvitableFriend> mFbInvitableFriends;
    private FbICallback<ArrayList<FbInvitableFriend>> mCallback;

    public FbInvitableFriendsHelper(Context context, FbICallback<ArrayList<FbInvitableFriend>> callback) {
        FacebookSdk.sdkInitialize(context);

        mCallback = callback;
        // The list is created once and only ever appended to, so each completed request adds to
        // what earlier ones returned, and the same list is handed to onSuccess.
        mFbInvitableFriends = new ArrayList<>();
    }

    /**
     * Asks the Graph API for the current user's friends who may be invited to the game.
     */
    public void getMyInvitableFriendsAsync() {
        new GraphRequest(AccessToken.getCurrentAccessToken(), "/me/invitable_friends", null, HttpMethod.GET,
                new InvitableFriendsCallback()).executeAsync();
    }

    /**
     * The request callback of getMyInvitableFriendsAsync.
     */
    private class InvitableFriendsCallback implements GraphRequest.Callback {
        @Override
        public void onCompleted(GraphResponse graphResponse) {
            if (graphResponse.getError() != null) {
                mFbError.setCode(-1);
                mFbError.setDesc(graphResponse.getError().getLocalizedMessage());
                mCallback.onError(mFbError);
                return;
            }
            // A missing "data" array and non-object entries are skipped, so a response without
            // data still reports success with the list as it stands.
            JSONArray data = graphResponse.getJSONObject().optJSONArray("data");
            for (int i = 0; data != null && i < data.length(); i++) {
                JSONObject friend = data.optJSONObject(i);
                if (friend != null) {
                    mFbInvitableFriends.add(new FbInvitableFriend(friend));
                }
            }
            mCallback.onSuccess(mFbInvitableFriends);
        }
    }
}
