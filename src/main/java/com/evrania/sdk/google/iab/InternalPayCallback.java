/*
 * Continues a purchase once the pay server has placed the order. The cno it returned goes to
 * R2GoogleIabApi.doInternalIabPay with internal tracking on, together with the user, product and
 * tracking values captured at construction. Cancel and error are passed unchanged to the game's
 * callback, and are dropped when that callback is null.
 */
package com.evrania.sdk.google.iab;

import android.app.Activity;

import com.evrania.sdk.google.iab.callbacks.GoogleIabCallback;
import com.evrania.sdk.google.iab.entity.GoogleIabError;
import com.evrania.sdk.google.iab.entity.GoogleIabResult;
import com.evrania.sdk.google.iab.utils.GoogleIabLogger;

final class InternalPayCallback implements GoogleIabCallback<String> {
	final Activity act;
	final String userId;
	final String productId;
	final String adJustToken;
	final double adjustTrackAmount;
	final GoogleIabCallback<GoogleIabResult> callback;

	InternalPayCallback(Activity act, String userId, String productId,
			String adJustToken, double adjustTrackAmount,
			GoogleIabCallback<GoogleIabResult> callback) {
		this.act = act;
		this.userId = userId;
		this.productId = productId;
		this.adJustToken = adJustToken;
		this.adjustTrackAmount = adjustTrackAmount;
		this.callback = callback;
	}

	@Override
	public void onSuccess(String cno) {
		GoogleIabLogger.d("onsuccess called, cno = "+cno+" THREAD = "+ Thread.currentThread().getId());
		// The true flag is the only difference from ExternalPayCallback; it asks for the purchase
		// to be tracked by the SDK.
		R2GoogleIabApi
				.doInternalIabPay(act.getApplicationContext(), true, userId, productId,
						cno, adJustToken, adjustTrackAmount, callback);
	}

	@Override
	public void onCancel() {
		if (callback != null) {
			callback.onCancel();
		}
	}

	@Override
	public void onError(GoogleIabError error) {
		if (callback != null) {
			callback.onError(error);
		}
	}
}
