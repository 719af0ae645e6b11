/*
 * Holds one Play purchase's pay result and moves it between the purchase, a local database row and
 * a signed request. fromPurchase fills it from a Purchase and its payload, and
 * buildPayResultFromCursor fills it from a row. toContenValues writes the same nine columns back,
 * so a stored result reads back field for field. When the result is sent, buildRequestParams adds
 * gameid, adref, cno, signature, order_json and missed to the base parameters. productId, userId
 * and iabOrderId are kept for storage and logging but are not sent.
 */
package com.evrania.sdk.google.iab.entity;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.evrania.sdk.google.iab.PayResultDbHelper;
import com.evrania.sdk.google.iab.gutils.Purchase;
import com.evrania.sdk.google.iab.utils.R2IABUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class R2PayResult extends BaseRequest {
	
	private String productId; //iap类型产品id,r2's productid
	private String userId; //r2's user id
	private String iabOrderId; //iab order id
	private String gameId; //r2's game id
	private String signature; //iab purchase signature
	private String originalJson; //iab original json
	private String cno; //r2's cno
	private String timestamp;
	private String adref;
	private String missed;
	private String _GAMEID = "gameid";
	private String _CNO = "cno";
	private String _SIGNATURE = "signature";
	private String _ORDER_JSON = "order_json";
	private String _ADREF = "adref";
	private String _MISSED = "missed";
	/**
	 * The arguments go product id, user id, game id, cno, order id, json, signature, adref,
	 * missed, and both factories pass them in this order.
	 */
	public R2PayResult(Context ctx,String productId,String userId,String gameId,String cno,String iabOrderId,String originalJson,String signature,String adref,String missed){
		super(ctx);
		this.productId = productId;
		this.userId = userId;
		this.iabOrderId = iabOrderId;
		this.gameId = gameId;
		this.cno = cno;
		this.signature = signature;
		this.originalJson = originalJson;
		this.adref = adref;
		this.missed = missed;
	}
	
	@Override
	protected RequestParamMap buildRequestParams() {
		// gameid and adref are put again here from this object's fields, not read from R2IABUtil
		// as the base does.
		RequestParamMap map = super.buildRequestParams();
		map.put(_GAMEID, gameId);
		map.put(_ADREF, adref);
		map.put(_CNO, cno);
		map.put(_SIGNATURE, signature);
		map.put(_ORDER_JSON, originalJson);
		map.put(_MISSED, missed);
		return map;
	}
	
	public String getProductId(){
		return productId;
	}
	
	public String getUserId(){
		return userId;
	}
	
	public String getGameId(){
		return gameId;
	}
	
	public String getCno(){
		return cno;
	}
	
	public String getIabOrderId(){
		return iabOrderId;
	}
	
	public String getOriginalJson(){
		return originalJson;
	}
	
	public String getSignature(){
		return signature;
	}
	
	public String getadref(){
		return adref;
	}
	
	public String getMissed(){
		return missed;
	}
	
	/**
	 * The pay result of a Play purchase; user id and cno come from its payload. missed is "1" for
	 * a purchase found left over, "0" for one just made.
	 */
	public static R2PayResult fromPurchase(Context ctx, Purchase purchase, String missed) {
		// The developer payload must be JSON that GooglePayLoad can read. User id and cno come
		// only from it, while game id and adref are read from the current app, not from the
		// purchase.
		GooglePayLoad payload = GooglePayLoad.fromJSONStr(purchase.getDeveloperPayload());
		return new R2PayResult(ctx, purchase.getSku(), payload.getUserId(), R2IABUtil.getGameid(ctx),
				payload.getCno(), purchase.getOrderId(), purchase.getOriginalJson(),
				purchase.getSignature(), R2IABUtil.getAdref(ctx), missed);
	}

	/**
	 * The cursor must already be on a row, and a column missing from it makes
	 * getColumnIndexOrThrow throw.
	 */
	public static R2PayResult buildPayResultFromCursor(Context ctx,Cursor cursor) {
		return new R2PayResult(ctx, column(cursor, PayResultDbHelper.IAB_PRODUCT_ID),
				column(cursor, PayResultDbHelper.IAB_USER_ID), column(cursor, PayResultDbHelper.IAB_GAME_ID),
				column(cursor, PayResultDbHelper.IAB_CNO), column(cursor, PayResultDbHelper.IAB_ORDER_ID),
				column(cursor, PayResultDbHelper.IAB_ORIGINAL_JSON), column(cursor, PayResultDbHelper.IAB_SIGNATURE),
				column(cursor, PayResultDbHelper.IAB_ADREF), column(cursor, PayResultDbHelper.IAB_MISSED));
	}

	private static String column(Cursor cursor, String name) {
		return cursor.getString(cursor.getColumnIndexOrThrow(name));
	}
	
	@Override
	public String toString() {
		// org.json drops a key whose value is null, so unset fields are left out of the text.
		JSONObject json = new JSONObject();
		try {
			json.put("productId", productId).put("userId", userId).put("gameId", gameId)
					.put("cno", cno).put("iabOrderId", iabOrderId).put("originalJson", originalJson)
					.put("signature", signature).put("adref", adref).put("missed", missed);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
	
	/**
	 * Null fields are stored as SQL NULL, which buildPayResultFromCursor reads back as null.
	 */
	public ContentValues toContenValues() {
		ContentValues values = new ContentValues();
		values.put(PayResultDbHelper.IAB_ORDER_ID, iabOrderId);
		values.put(PayResultDbHelper.IAB_PRODUCT_ID, productId);
		values.put(PayResultDbHelper.IAB_USER_ID, userId);
		values.put(PayResultDbHelper.IAB_ORIGINAL_JSON, originalJson);
		values.put(PayResultDbHelper.IAB_SIGNATURE, signature);
		values.put(PayResultDbHelper.IAB_GAME_ID, gameId);
		values.put(PayResultDbHelper.IAB_CNO, cno);
		values.put(PayResultDbHelper.IAB_ADREF, adref);
		values.put(PayResultDbHelper.IAB_MISSED, missed);
		return values;
	}

}
