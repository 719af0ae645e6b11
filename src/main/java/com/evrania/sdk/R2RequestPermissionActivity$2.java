package com.evrania.sdk;

import android.content.DialogInterface;
import android.util.Log;

class R2RequestPermissionActivity$2 implements DialogInterface.OnClickListener {
    final R2RequestPermissionActivity activity;

    R2RequestPermissionActivity$2(R2RequestPermissionActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        Log.i("r2_sdk", "at first explanation, user denied to show the second google permission dialog");
        // Declining ends the flow. finish leads to onDestroy, which reports onDenied because of
        // -1.
        this.activity.mCallbackType = -1;
        this.activity.finish();
    }
}
