package com.evrania.sdk.r2api.util;

import android.app.Activity;
import android.app.AlertDialog;

public class AlertDialogHelper
{
    /**
     * Native; takes the host activity and returns an AlertDialog.
     */
    public static native AlertDialog show(Activity act);
}
