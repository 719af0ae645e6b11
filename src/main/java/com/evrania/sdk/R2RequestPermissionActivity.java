/*
 * Asks the player for one runtime permission inside a short-lived activity and reports the outcome
 * through a callback kept in a static field. launchActivity stores the callback and starts the
 * activity; onCreate passes the permission to requestPermission, which finishes at once if it is
 * granted, shows an app-settings hint if an earlier denial for good was recorded, or asks the
 * system. The result handlers set mCallbackType to 1 or -1 before finishing, and onDestroy turns
 * that value into onGranted or onDenied and clears the callback. A preference flag keeps a denial
 * for good across launches.
 */
package com.evrania.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.evrania.sdk.callbacks.R2RequestPermissionCallback;

public class R2RequestPermissionActivity extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * One callback at a time: a launch before the previous request ends replaces it, and onDestroy
     * clears it after calling it.
     */
    private static R2RequestPermissionCallback mCallback;

    /**
     * Preference key, in this activity's own preferences, recording that the player denied for
     * good.
     */
    private static final String ALWAYS_DENIED_CHOOSED = "always_denied_choosed";
    private static final String IS_SHOWING_SETTING = "is_showing_setting";
    /**
     * Stage values stored in flag.
     */
    private static final int REQUEST_AFTER_DENIED_NOT_ALWAYS = 3;
    private static final int REQUEST_PERMISSION = 5555;
    private static final int REQUEST_FIRST_TIME = 1;
    private static final int REQUEST_AFTER_CHOOSE_ALWAYS_DENIED = 2;
    private static final int REQUEST_APP_SETTINGS = 7001;
    private String[] mPermissions;
    /**
     * 1 after a grant, -1 after a denial; left at 0, onDestroy calls nothing.
     */
    private int mCallbackType;
    private int flag;
    /**
     * Static, read by onActivityResult and the retry listener after onCreate has set it.
     */
    private static String mPermission;

    private static String PERMISSION = "permission";

    public static void launchActivity(Context context, String permission, R2RequestPermissionCallback callback) {

        mCallback = callback;
        Intent intent = new Intent(context, R2RequestPermissionActivity.class);
        // Needed when context is not an activity, since starting an activity from another context
        // requires a new task.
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
        if (mCallbackType == -1 && mCallback != null) {
            mCallback.onDenied();
            mCallback = null;
        } else if (mCallbackType == 1 && mCallback != null) {
            mCallback.onGranted(mPermissions);
            mCallback = null;
        }
    }

    private int getStringId(Context context, String name) {
        // Resolves the string resource by name in the host app's package; an unknown name gives 0.
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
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
            showDialog("r2_core_permission_settings", new AppSettingsClickListener());
        } else {
            flag = REQUEST_FIRST_TIME;
            ActivityCompat.requestPermissions(this, mPermissions, REQUEST_PERMISSION);
        }
    }

    private void showDialog(String messageName, DialogInterface.OnClickListener onConfirm) {
        // Not cancelable, so the back button cannot dismiss it and each dialog ends through one of
        // its two listeners.
        new AlertDialog.Builder(this)
                .setMessage(getStringId(this, messageName))
                .setPositiveButton(getStringId(this, "r2_as_dialog_confirm"), onConfirm)
                .setNegativeButton(getStringId(this, "r2_as_dialog_cancel"), new DeclineClickListener())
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
            // resultCode is ignored; the permission is checked again, so a grant made in the
            // settings screen counts.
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
        // An empty grantResults is handled like a denial.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            mCallbackType = 1;
            finish();
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, mPermission)) {
            // Example: the first plain denial arrives with flag 1 and shows the explanation; after
            // a retry flag is 3, so a second plain denial ends the request as denied.
            if (flag == REQUEST_AFTER_DENIED_NOT_ALWAYS) {
                mCallbackType = -1;
                finish();
            } else {
                showDialog("r2_core_permission_rationale", new RetryClickListener());
            }
        } else {
            // Stored so the next launch skips the system request and goes straight to the settings
            // hint while rationale stays false.
            getPreferences(MODE_PRIVATE).edit().putBoolean(ALWAYS_DENIED_CHOOSED, true).apply();
            flag = REQUEST_AFTER_CHOOSE_ALWAYS_DENIED;
            showDialog("r2_core_permission_settings", new AppSettingsClickListener());
        }
    }

    /**
     * After the explanation, asks the system again, marked as the retry after a plain denial.
     */
    private class RetryClickListener implements DialogInterface.OnClickListener {
        public void onClick(DialogInterface dialog, int which) {
            Log.i("r2_sdk", "after first explanation, users choose to show the second google permission dialog");
            flag = REQUEST_AFTER_DENIED_NOT_ALWAYS;

            ActivityCompat.requestPermissions(R2RequestPermissionActivity.this, new String[] { mPermission }, REQUEST_PERMISSION);
        }
    }

    private class DeclineClickListener implements DialogInterface.OnClickListener {
        public void onClick(DialogInterface dialog, int which) {
            Log.i("r2_sdk", "at first explanation, user denied to show the second google permission dialog");
            // Serves as the negative button of both the explanation and the settings hint, ending
            // either one as denied.
            mCallbackType = -1;
            finish();
        }
    }

    private class AppSettingsClickListener implements DialogInterface.OnClickListener {
        public void onClick(DialogInterface dialog, int which) {
            Log.i("r2_sdk", "after always denied, show the user the app setting");
            Intent myAppSettings = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));

            myAppSettings.addCategory(Intent.CATEGORY_DEFAULT);

            // The settings screen's return arrives in onActivityResult under REQUEST_APP_SETTINGS,
            // which checks the permission again.
            startActivityForResult(myAppSettings, REQUEST_APP_SETTINGS);
        }
    }
}
