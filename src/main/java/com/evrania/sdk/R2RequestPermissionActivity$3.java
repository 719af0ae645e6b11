package com.evrania.sdk;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

class R2RequestPermissionActivity$3 implements DialogInterface.OnClickListener {
    final R2RequestPermissionActivity activity;

    R2RequestPermissionActivity$3(R2RequestPermissionActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        Log.i("r2_sdk", "after always denied, show the user the app setting");
        // Opens this app's details page in system settings, the only place to grant a permission
        // after it was always denied.
        Intent myAppSettings = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse("package:" + this.activity.getPackageName()));

        myAppSettings.addCategory("android.intent.category.DEFAULT");

        // 7001 must equal REQUEST_APP_SETTINGS so that onActivityResult recognises the return from
        // settings.
        this.activity.startActivityForResult(myAppSettings, 7001);
    }
}
