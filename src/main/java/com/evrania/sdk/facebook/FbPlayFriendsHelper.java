package com.evrania.sdk.facebook;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.evrania.sdk.facebook.callbacks.FbICallback;
import com.evrania.sdk.facebook.entity.FbError;
import com.evrania.sdk.facebook.entity.FbFriend;
import com.evrania.sdk.facebook.utils.FbLogger;

import java.util.ArrayList;

import org.json.JSONObject;

public class FbPlayFriendsHelper {
    private static final int CB_SUCCEEDED = 1001;
    private static final int CB_FAILED = 1002;

    private Context mContext = null;
    private FbICallback<ArrayList<FbFriend>> callback = null;
    /**
     * The handler is static, so each new helper replaces it. Messages then go to whichever helper
     * was constructed last.
     */
    private static Handler handler = null;
    private ArrayList<FbFriend> friends = new ArrayList<FbFriend>();
    FbError fbError = new FbError();

    private GraphRequest.Callback requestCallback = new GraphRequest.Callback() {
        @Override
        public native void onCompleted(GraphResponse response);
    };

    // Accessors looked up by name from the native request callback.
    static Handler access$200() {
        return handler;
    }

    static void access$300(FbPlayFriendsHelper helper, JSONObject info) {
        helper.handleFriendsInfo(info);
    }

    public FbPlayFriendsHelper(Context context, FbICallback<ArrayList<FbFriend>> callback) {
        mContext = context;
        this.callback = callback;

        // The Handler below binds to the constructing thread's Looper, so the constructor must run
        // on a thread that has one.
        FacebookSdk.sdkInitialize(mContext);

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
                    // Any message code other than CB_SUCCEEDED is treated as a failure.
                    default: {
                        doFailedCallback();
                        break;
                    }

                }
                super.handleMessage(msg);
            }
        };
    }

    public native void getFbPlayFriendsAsync();

    private native void handleFriendsInfo(JSONObject originInfo);

    private String getFriendImageUrl(String fb_id) {
        // Builds the picture URL from the id. For example, "42" gives the path "/42/picture" on
        // the Graph host.
        return "https://graph.facebook.com/" + fb_id + "/picture";
    }

    private void doSucceededCallback() {
        FbLogger.e("THREAD[" + Thread.currentThread().getId() + "] Return Friends List");
        if (callback != null) {
            // The same list instance is handed out on every success, not a copy.
            callback.onSuccess(this.friends);
        }
    }

    private void doFailedCallback() {
        FbLogger.e("Failed");
        if (callback != null) {
            // The same error object is reported on every failure and holds whatever was last set
            // on it.
            callback.onError(fbError);
        }
    }
}
