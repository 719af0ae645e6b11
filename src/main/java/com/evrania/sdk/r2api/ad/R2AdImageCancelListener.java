/*
 * Forwards the dialog's cancel event to R2AdImageDialog.onAdsFinishShowing, which marks the ad
 * finished and reports to the caller's callback.
 */
package com.evrania.sdk.r2api.ad;

import android.content.DialogInterface;

class R2AdImageCancelListener implements DialogInterface.OnCancelListener
{
    final R2AdImageDialog imageDialog;
    
    R2AdImageCancelListener(R2AdImageDialog r2ImageDialog)
    {
        imageDialog = r2ImageDialog;
    }
    
    public void onCancel(DialogInterface dialog)
    {
        this.imageDialog.onAdsFinishShowing();
    }
}
