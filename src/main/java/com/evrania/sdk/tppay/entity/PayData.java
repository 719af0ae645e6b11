/*
 * Holds the order fields for a payment; PlaceOrderRequest copies each one into a request parameter
 * of the same name, and toString lists them as name=value pairs.
 */
package com.evrania.sdk.tppay.entity;

public class PayData {
	public String mobile_transid;
	public String userid;
	public String server;
	public String payment_type;
	public String payment_country;
	public String role;
	public String productId;

	@Override
	public String toString() {
		String s = "";
		s = s + "mobile_transid=" + mobile_transid + ", ";
		s = s + "userid=" + userid +",";
		s = s + "server=" + server + ", ";
		s = s + "payment_type=" + payment_type + ", ";
		s = s + "payment_country=" + payment_country + ", ";
		s = s + "role=" + role + ",";
		s = s + "productId=" + productId;
		return s;
	}
}
