package com.evrania.sdk.google.iab.entity;

import android.content.Context;

/**
 * The request that places an order for a product on the pay server, which answers a new cno.
 */
public class R2PlaceOrder extends BaseRequest {
	private final String productId;
	private final String userId;
	private final String cno;
	private final String adref;
	private final String missed;

	public R2PlaceOrder(Context ctx, String productId, String userId, String cno, String adref, String missed) {
		super(ctx);
		this.productId = productId;
		this.userId = userId;
		this.cno = cno;
		this.adref = adref;
		this.missed = missed;
	}

	@Override
	protected RequestParamMap buildRequestParams() {
		RequestParamMap map = super.buildRequestParams();
		map.put("productid", productId);
		map.put("userid", userId);
		map.put("cno", cno);
		map.put("adref", adref);
		map.put("missed", missed);
		return map;
	}
}
