package com.evrania.sdk.r2api.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

public class AlertDialogHelper
{
    /**
     * Shows a notice on the host activity, closed by its button or a back press, and returns it.
     */
    public static AlertDialog show(Activity act)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(act);
        builder.setMessage(getStringId(act, "r2api_alert_message"));
        builder.setPositiveButton(getStringId(act, "r2api_alert_ok"), null);
        builder.setCancelable(true);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        return alertDialog;
    }

    private static int getStringId(Context context, String resName)
    {
        return context.getResources().getIdentifier(resName, "string", context.getPackageName());
    }
}
