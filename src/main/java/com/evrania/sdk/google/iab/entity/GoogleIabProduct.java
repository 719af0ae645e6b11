/*
 * Reads the sku, price, title and description from a SkuDetails in the constructor. The final
 * fields keep those values for the object's life.
 */
package com.evrania.sdk.google.iab.entity;

import com.evrania.sdk.google.iab.gutils.SkuDetails;

/**
 * The Play details of one product, as given to the game by R2GoogleIabApi.getIabProducts.
 */
public class GoogleIabProduct {
	private final String productId;
	/**
	 * Kept as the String that SkuDetails returns; nothing here parses it into a number.
	 */
	private final String price;
	private final String title;
	private final String description;

	public GoogleIabProduct(SkuDetails details) {
		productId = details.getSku();
		price = details.getPrice();
		title = details.getTitle();
		description = details.getDescription();
	}

	public String getProductId() {
		return productId;
	}

	public String getPrice() {
		return price;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}
}
