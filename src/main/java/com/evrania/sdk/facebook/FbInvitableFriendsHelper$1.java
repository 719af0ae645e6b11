package com.evrania.sdk.facebook;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

// Class and field names are bound by the native code.
class FbInvitableFriendsHelper$1 implements GraphRequest.Callback {
    /**
     * The owning helper. It is set once in the constructor and never changed.
     */
    final FbInvitableFriendsHelper this$0;

    FbInvitableFriendsHelper$1(FbInvitableFriendsHelper helper) {
        this$0 = helper;
    }

    @Override
    public native void onCompleted(GraphResponse graphResponse);
}
