package com.evrania.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.evrania.sdk.callbacks.R2RequestPermissionCallback;

/**
 * Requests one permission. The outcome is reported to the static callback only in onDestroy.
 */
public class R2RequestPermissionActivity extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * Static because a callback cannot travel in the Intent. Each launch overwrites it, so
     * overlapping launches report to the last caller.
     */
    private static R2RequestPermissionCallback mCallback;

    private static final String ALWAYS_DENIED_CHOOSED = "always_denied_choosed";
    private static final String IS_SHOWING_SETTING = "is_showing_setting";
    /**
     * Stage values stored in flag. Listener R2RequestPermissionActivity$1 writes 3 as a literal.
     */
    private static final int REQUEST_AFTER_DENIED_NOT_ALWAYS = 3;
    /**
     * The listeners pass 5555 and 7001 as literals, so these values must stay in step with them.
     */
    private static final int REQUEST_PERMISSION = 5555;
    private static final int REQUEST_FIRST_TIME = 1;
    private static final int REQUEST_AFTER_CHOOSE_ALWAYS_DENIED = 2;
    private static final int REQUEST_APP_SETTINGS = 7001;
    private String[] mPermissions;
    int mCallbackType;
    int flag;
    static String mPermission;

    private static String PERMISSION = "permission";

    public static void launchActivity(Context context, String permission, R2RequestPermissionCallback callback) {

        mCallback = callback;
        Intent intent = new Intent(context, R2RequestPermissionActivity.class);
        // Needed so the activity can be started from a non-activity Context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(PERMISSION, permission);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("r2_sdk", "R2RequestPermissionActivity onCreate() called");

        Intent intent = getIntent();
        mPermission = intent.getStringExtra(PERMISSION);
        requestPermission(mPermission);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e("r2_sdk", "R2RequestPermissionActivity onDestory() called");
        // Only -1 (onDenied) or 1 (onGranted) reports. Any other value, including the default 0,
        // ends silently.
        if (mCallbackType == -1 && mCallback != null) {
            mCallback.onDenied();
        } else if (mCallbackType == 1 && mCallback != null) {
            mCallback.onGranted(mPermissions);
        }
    }

    private int getStringId(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id;
    }

    private native void requestPermission(String permission);

    @Override
    protected native void onActivityResult(int requestCode, int resultCode, Intent data);

    @Override
    public native void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

}
