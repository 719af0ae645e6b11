/*
 * Sends a click to PayActivity.onBackPressed, so it obeys the same rules as the system back key.
 */
package com.evrania.sdk.tppay;

import android.view.View;

class BackClickListener implements View.OnClickListener {

    final PayActivity activity;

    BackClickListener(PayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.onBackPressed();
    }

}
