/*
 * Fetches the current user's friends from the Graph API and delivers them as FbFriend objects
 * through an FbICallback. getFbPlayFriendsAsync sends the request. requestCallback either records
 * the error in the shared fbError or rebuilds the friends list, and in both cases posts a message
 * to the helper's Handler. handleMessage then runs the callback on the Looper of the thread that
 * built the helper.
 */
package com.evrania.sdk.facebook;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.evrania.sdk.facebook.callbacks.FbICallback;
import com.evrania.sdk.facebook.entity.FbError;
import com.evrania.sdk.facebook.entity.FbFriend;
import com.evrania.sdk.facebook.utils.FbLogger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FbPlayFriendsHelper {
    private static final int CB_SUCCEEDED = 1001;
    private static final int CB_FAILED = 1002;

    private Context mContext = null;
    private FbICallback<ArrayList<FbFriend>> callback = null;
    /**
     * Each helper has its own handler, so a request's result reaches the helper that sent it.
     */
    private Handler handler = null;
    /**
     * The same list is cleared and refilled on every successful response and is itself passed to
     * onSuccess, so a caller that keeps it sees it change on the next fetch.
     */
    private ArrayList<FbFriend> friends = new ArrayList<FbFriend>();
    /**
     * It is set just before CB_FAILED is posted and read when that message is handled; every
     * failure reuses this one object with code -1.
     */
    FbError fbError = new FbError();

    private GraphRequest.Callback requestCallback = new GraphRequest.Callback() {
        @Override
        public void onCompleted(GraphResponse response) {
            if (response.getError() != null) {
                fbError.setCode(-1);
                fbError.setDesc(response.getError().getLocalizedMessage());
                handler.sendEmptyMessage(CB_FAILED);
            } else {
                handleFriendsInfo(response.getJSONObject());
            }
        }
    };

    public FbPlayFriendsHelper(Context context, FbICallback<ArrayList<FbFriend>> callback) {
        mContext = context;
        this.callback = callback;

        FacebookSdk.sdkInitialize(mContext);

        // The Handler is created with no Looper argument, so it binds to the constructing thread,
        // which must have a Looper. Any message other than the two codes is treated as a failure.
        handler = new Handler() {
            public void handleMessage(Message msg) {
                FbLogger.e("handleMessage() called with what=" + msg.what);
                switch (msg.what) {
                    case CB_SUCCEEDED: {
                        doSucceededCallback();
                        break;
                    }
                    case CB_FAILED: {
                        doFailedCallback();
                        break;
                    }
                    default: {
                        doFailedCallback();
                        break;
                    }

                }
                super.handleMessage(msg);
            }
        };
    }

    /**
     * Asks the Graph API for the current user's friends who play the game.
     */
    public void getFbPlayFriendsAsync() {
        new GraphRequest(AccessToken.getCurrentAccessToken(), "/me/friends", null, HttpMethod.GET,
                requestCallback).executeAsync();
    }

    private void handleFriendsInfo(JSONObject originInfo) {
        friends.clear();
        JSONArray data = originInfo.optJSONArray("data");
        // Missing data and non-object entries are skipped; an empty array still posts CB_SUCCEEDED
        // with an empty list.
        for (int i = 0; data != null && i < data.length(); i++) {
            JSONObject user = data.optJSONObject(i);
            if (user != null) {
                friends.add(new FbFriend(user, getFriendImageUrl(user.optString("id"))));
            }
        }
        handler.sendEmptyMessage(CB_SUCCEEDED);
    }

    private String getFriendImageUrl(String fb_id) {
        // Builds the Graph picture path for the id by placing the id between the Graph host and
        // "/picture"; nothing is fetched here.
        return "https://graph.facebook.com/" + fb_id + "/picture";
    }

    private void doSucceededCallback() {
        FbLogger.e("THREAD[" + Thread.currentThread().getId() + "] Return Friends List");
        if (callback != null) {
            callback.onSuccess(this.friends);
        }
    }

    private void doFailedCallback() {
        FbLogger.e("Failed");
        if (callback != null) {
            callback.onError(fbError);
        }
    }
}
