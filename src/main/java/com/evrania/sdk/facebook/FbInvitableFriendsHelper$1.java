package com.evrania.sdk.facebook;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.evrania.sdk.facebook.entity.FbError;
import com.evrania.sdk.facebook.entity.FbInvitableFriend;

import org.json.JSONArray;
import org.json.JSONObject;

// The request callback of FbInvitableFriendsHelper.getMyInvitableFriendsAsync.
class FbInvitableFriendsHelper$1 implements GraphRequest.Callback {
    /**
     * The owning helper. It is set once in the constructor and never changed.
     */
    final FbInvitableFriendsHelper this$0;

    FbInvitableFriendsHelper$1(FbInvitableFriendsHelper helper) {
        this$0 = helper;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onCompleted(GraphResponse graphResponse) {
        if (graphResponse.getError() != null) {
            FbError error = FbInvitableFriendsHelper.access$000(this$0);
            error.setCode(-1);
            error.setDesc(graphResponse.getError().getLocalizedMessage());
            FbInvitableFriendsHelper.access$100(this$0).onError(error);
            return;
        }
        JSONArray data = graphResponse.getJSONObject().optJSONArray("data");
        for (int i = 0; data != null && i < data.length(); i++) {
            JSONObject friend = data.optJSONObject(i);
            if (friend != null) {
                FbInvitableFriendsHelper.access$200(this$0).add(new FbInvitableFriend(friend));
            }
        }
        FbInvitableFriendsHelper.access$100(this$0).onSuccess(FbInvitableFriendsHelper.access$200(this$0));
    }
}
