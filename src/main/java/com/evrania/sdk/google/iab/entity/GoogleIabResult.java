package com.evrania.sdk.google.iab.entity;

/**
 * A finished purchase as given to the game: the product, the pay server's cno and the Play order.
 */
public class GoogleIabResult {
	private final String productId;
	private final String userId;
	private final String cno;
	private final String orderId;
	private final String originalJson;
	private final String signature;

	public GoogleIabResult(R2PayResult pay) {
		productId = pay.getProductId();
		userId = pay.getUserId();
		cno = pay.getCno();
		orderId = pay.getIabOrderId();
		originalJson = pay.getOriginalJson();
		signature = pay.getSignature();
	}

	public String getProductId() {
		return productId;
	}

	public String getUserId() {
		return userId;
	}

	public String getCno() {
		return cno;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getOriginalJson() {
		return originalJson;
	}

	public String getSignature() {
		return signature;
	}
}
