/*
 * Stands in for the Play Store billing helper's Purchase: an order the store made for a sku, with
 * the developer payload it was bought with. The stand-in store does not sign its orders.
 */
package com.evrania.sdk.google.iab.gutils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class Purchase {
	private final String sku;
	private final String developerPayload;
	private final String orderId;
	private final String token;

	public Purchase(String sku, String developerPayload) {
		this.sku = sku;
		this.developerPayload = developerPayload;
		this.orderId = "GPA.STANDIN-" + UUID.randomUUID();
		this.token = UUID.randomUUID().toString();
	}

	public String getSku() {
		return sku;
	}

	public String getDeveloperPayload() {
		return developerPayload;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getOriginalJson() {
		try {
			return new JSONObject().put("orderId", orderId).put("productId", sku)
					.put("purchaseToken", token).put("developerPayload", developerPayload).toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	public String getSignature() {
		return "";
	}
}
