/*
 * Reports the outcome of binding a uid to a newly registered account back to R2RegisterFrag and
 * its owner activity. Each handler acts only while the fragment's isDoingSubmitting flag is set,
 * and stopProgress clears that flag, so a reply that lands after the fragment stopped or was
 * destroyed is dropped.
 */
package com.evrania.sdk.r2login;

import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.entity.R2Error;
import com.evrania.sdk.entity.response.ResponseBindNewRegisteredAccountData;

class BindRegisterCallback implements
		R2Callback<ResponseBindNewRegisteredAccountData> {
	final R2RegisterFrag fragment;

	BindRegisterCallback(R2RegisterFrag frag) {
		this.fragment = frag;
	}

	@Override
	public void onSuccess(ResponseBindNewRegisteredAccountData result) {
		if (this.fragment.isDoingSubmitting) {
			this.fragment.ownerActivity.quitOnBindingSuccess();
		}
	}

	@Override
	public void onCancel() {
		if (this.fragment.isDoingSubmitting) {
			this.fragment.stopProgress();
			this.fragment.ownerActivity.showToastMessage(R2LoginStringFactory
					.getNetworkError(this.fragment.mContext));
		}
	}

	@Override
	public void onError(R2Error error) {
		R2Logger.d("BindRegisterCallback - onError() called");
		if (this.fragment.isDoingSubmitting) {
			this.fragment.stopProgress();
			this.fragment.ownerActivity.showToastMessage(error.mErrorMessage);
		}
	}

}
