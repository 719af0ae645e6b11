/*
 * Places a payment order as a POST to a fixed endpoint, carrying the common fields from
 * BaseRequest plus the seven PayData fields.
 */
package com.evrania.sdk.tppay.entity.request;

import android.content.Context;

import com.evrania.sdk.tppay.entity.PayData;
import com.evrania.sdk.google.iab.entity.RequestParamMap;

public class PlaceOrderRequest extends BaseRequest {

	private static final String _MOBILE_TRANSID = "mobile_transid";
	private static final String _USER_ID = "userid";
	private static final String _SERVER = "server";
	private static final String _PAYMENT_TYPE = "payment_type";
	private static final String _PAYMENT_COUNTRY = "payment_country";
	private static final String _ROLE = "role";
	private static final String _PRODUCT_ID = "productId";

	private PayData paydata;

	/**
	 * paydata must not be null, because buildRequestParams reads its fields directly.
	 */
	public PlaceOrderRequest(Context context, PayData paydata) {
		super(context);
		this.paydata = paydata;
	}

	@Override
	public String getRequestUrl() {
		return "https://pay.paysite.example/payment/sdkcheck/";
	}

	@Override
	public String getRequestMethod() {
		return "POST";
	}

	@Override
	protected RequestParamMap buildRequestParams() {
		// Calls super first, so the shared device and version fields go into the same map as the
		// order fields.
		RequestParamMap parameters = super.buildRequestParams();
		parameters.put(_MOBILE_TRANSID, this.paydata.mobile_transid);
		parameters.put(_USER_ID, this.paydata.userid);
		parameters.put(_SERVER, this.paydata.server);
		parameters.put(_PAYMENT_TYPE, this.paydata.payment_type);
		parameters.put(_PAYMENT_COUNTRY, this.paydata.payment_country);
		parameters.put(_ROLE, this.paydata.role);
		parameters.put(_PRODUCT_ID, this.paydata.productId);
		return parameters;
	}

}
