/*
 * Calls the Graph API's "/me/apprequests" asynchronously, using whatever access token AccessToken
 * holds when getAllGameRequests runs. A Graph error ends with onError; otherwise the raw answer is
 * parsed by FbGameRequest.getGameRequests, each item gets its unique id, and the list goes to
 * onSuccess.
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
import com.evrania.sdk.facebook.entity.FbGameRequest;

import java.util.ArrayList;

/**
 * Reads the game requests sent to the current user through the Graph API and reports them, each
 * with its unique id ("<request id>_<recipient id>") for deleting it, on the main thread.
 */
public class FbAllGameRequestHelper {
    /**
     * Set once in the constructor; every outcome of getAllGameRequests goes to this callback, and
     * onCancel is never called from here.
     */
    private FbICallback<ArrayList<FbGameRequest>> callback;

    public FbAllGameRequestHelper(Context context, FbICallback<ArrayList<FbGameRequest>> callback) {
        this.callback = callback;
        // The SDK is initialized here, so the helper must be constructed before getAllGameRequests
        // sends its request.
        FacebookSdk.sdkInitialize(context);
    }

    public void getAllGameRequests() {
        new GraphRequest(AccessToken.getCurrentAccessToken(), "/me/apprequests", null, HttpMethod.GET, new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                // Any Graph error becomes code -1 with the error's localized message, and nothing
                // is parsed.
                if (response.getError() != null) {
                    callback.onError(new FbError(-1, response.getError().getLocalizedMessage()));
                    return;
                }
                ArrayList<FbGameRequest> requests = FbGameRequest.getGameRequests(response.getRawResponse());
                for (FbGameRequest request : requests) {
                    // For example, request id 123 sent to user 456 gives uniqueRequestId
                    // "123_456".
                    request.uniqueRequestId = request.requestId + "_" + request.toUserFbId;
                }
                callback.onSuccess(requests);
            }
        }).executeAsync();
    }
}
