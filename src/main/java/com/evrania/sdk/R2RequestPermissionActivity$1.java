package com.evrania.sdk;

import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

class R2RequestPermissionActivity$1
  implements DialogInterface.OnClickListener
{
  final R2RequestPermissionActivity activity;

  R2RequestPermissionActivity$1(R2RequestPermissionActivity activity)
  {
    this.activity=activity;}

  public void onClick(DialogInterface dialog, int which) {
    Log.i("r2_sdk", "after first explanation, users choose to show the second google permission dialog");
    // 3 equals REQUEST_AFTER_DENIED_NOT_ALWAYS and marks this as the retry after a plain denial.
    this.activity.flag=3;

    // 5555 must equal REQUEST_PERMISSION for the result to be recognised.
    ActivityCompat.requestPermissions(this.activity, new String[] { R2RequestPermissionActivity.mPermission }, 5555);
  }
}
