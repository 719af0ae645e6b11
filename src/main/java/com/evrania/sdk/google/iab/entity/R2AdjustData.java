package com.evrania.sdk.google.iab.entity;

import android.text.TextUtils;

/**
 * The attribution data a purchase is tracked with: the product, the event token and the amount.
 */
public class R2AdjustData {
	private String productId;
	private String trackToken;
	private double trackAmount;

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public void setTrackToken(String trackToken) {
		this.trackToken = trackToken;
	}

	public void setTrackAmount(double trackAmount) {
		this.trackAmount = trackAmount;
	}

	public String getProductId() {
		return productId;
	}

	public String getTrackToken() {
		return trackToken;
	}

	public double getTrackAmount() {
		return trackAmount;
	}

	/** Without a product id or a token there is nothing to track. */
	public boolean isEmpty() {
		return TextUtils.isEmpty(productId) || TextUtils.isEmpty(trackToken);
	}
}
