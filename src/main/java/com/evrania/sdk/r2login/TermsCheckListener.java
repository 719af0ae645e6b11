/*
 * Logs each check or uncheck of the terms box and does nothing more; R2RegisterFrag reads
 * termsCb.isChecked() itself when the form is submitted.
 */
package com.evrania.sdk.r2login;

import android.widget.CompoundButton;

import com.evrania.sdk.common.utils.R2Logger;

class TermsCheckListener implements CompoundButton.OnCheckedChangeListener {

    final R2RegisterFrag fragment;

    TermsCheckListener(R2RegisterFrag frag) {
        fragment = frag;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        R2Logger.d("TermsCheckListener - onCheckedChanged() - isChecked = " + isChecked);
    }
}
