package com.evrania.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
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
            mCallback = null;
        } else if (mCallbackType == 1 && mCallback != null) {
            mCallback.onGranted(mPermissions);
            mCallback = null;
        }
    }

    private int getStringId(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id;
    }

    /**
     * A permission the player once denied for good goes straight to the app-settings hint;
     * otherwise the system asks.
     */
    private void requestPermission(String permission) {
        mPermissions = new String[]{permission};
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            mCallbackType = 1;
            finish();
        } else if (getPreferences(MODE_PRIVATE).getBoolean(ALWAYS_DENIED_CHOOSED, false)
                && !ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            flag = REQUEST_AFTER_CHOOSE_ALWAYS_DENIED;
            showDialog("r2_core_permission_settings", new R2RequestPermissionActivity$3(this));
        } else {
            flag = REQUEST_FIRST_TIME;
            ActivityCompat.requestPermissions(this, mPermissions, REQUEST_PERMISSION);
        }
    }

    private void showDialog(String messageName, DialogInterface.OnClickListener onConfirm) {
        new AlertDialog.Builder(this)
                .setMessage(getStringId(this, messageName))
                .setPositiveButton(getStringId(this, "r2_as_dialog_confirm"), onConfirm)
                .setNegativeButton(getStringId(this, "r2_as_dialog_cancel"), new R2RequestPermissionActivity$2(this))
                .setCancelable(false)
                .show();
    }

    /**
     * Back from the app settings: the permission as it now stands ends the request.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_APP_SETTINGS) {
            mCallbackType = ContextCompat.checkSelfPermission(this, mPermission) == PackageManager.PERMISSION_GRANTED ? 1 : -1;
            finish();
        }
    }

    /**
     * Granted ends the request. A first plain denial explains and offers a retry; a second one
     * ends it as denied. A denial for good is remembered and offers the app settings.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_PERMISSION) {
            return;
        }
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            mCallbackType = 1;
            finish();
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, mPermission)) {
            if (flag == REQUEST_AFTER_DENIED_NOT_ALWAYS) {
                mCallbackType = -1;
                finish();
            } else {
                showDialog("r2_core_permission_rationale", new R2RequestPermissionActivity$1(this));
            }
        } else {
            getPreferences(MODE_PRIVATE).edit().putBoolean(ALWAYS_DENIED_CHOOSED, true).apply();
            flag = REQUEST_AFTER_CHOOSE_ALWAYS_DENIED;
            showDialog("r2_core_permission_settings", new R2RequestPermissionActivity$3(this));
        }
    }

}
