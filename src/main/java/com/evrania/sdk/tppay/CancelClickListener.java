/*
 * On click, ends the payment as cancelled with code -404 through doCallback, which also closes the
 * activity.
 */
package com.evrania.sdk.tppay;

import android.view.View;

class CancelClickListener implements View.OnClickListener {

	final PayActivity activity;

	CancelClickListener(PayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {

		this.activity.doCallback(-404, "cancelled");
	}

}
