package com.evrania.sdk.google.iab;

import android.app.Activity;
import android.content.Context;

import com.evrania.sdk.google.iab.callbacks.GoogleIabCallback;
import com.evrania.sdk.google.iab.entity.GoogleIabProduct;
import com.evrania.sdk.google.iab.entity.GoogleIabResult;
import com.evrania.sdk.google.iab.entity.R2PlaceOrder;
import com.evrania.sdk.google.iab.utils.GoogleIabLogger;

import java.util.ArrayList;
import java.util.HashMap;

public class R2GoogleIabApi {
	public static boolean IS_GOOGLE_IAB_DEBUG_ON = true;

	/**
	 * Resubmits pending orders and starts the orders handler.
	 */
	public static void init(Context context) {
		// With a null context, init does nothing at all.
		if (context != null) {
			// Every init call turns debug logging back on, whatever value was set before.
			IS_GOOGLE_IAB_DEBUG_ON = true;
			new IabResubmitOrderHelper(context).resubmitOrder();
			// Gets the application context, so the orders handler is not tied to the caller's
			// activity.
			GoogleIabOrdersHandler.start(context.getApplicationContext());
		}
	}

	/**
	 * Places the order on the pay server, then buys the product with the new cno; the game tracks
	 * the purchase itself. Must be called on a thread with a Looper (the UI thread).
	 */
	public static void doIabPayExternalTrack(Activity act,
			String productId, String userId, String adJustToken, String cno,
			String adref, String missed, double adjustTrackAmount,
			GoogleIabCallback<GoogleIabResult> callback) {
		new PlaceOrderHelper(act, new R2PlaceOrder(act, productId, userId, cno, adref, missed))
				.placeOrderToSDKServer(new ExternalPayCallback(act, userId, productId, adJustToken,
						adjustTrackAmount, callback));
	}

	/** Same as doIabPayExternalTrack, with the purchase tracked by the SDK. */
	public static void doIabPayInternalTrack(Activity act,
			String productId, String userId, String adJustToken, String cno,
			String adref, String missed, double adjustTrackAmount,
			GoogleIabCallback<GoogleIabResult> callback) {
		new PlaceOrderHelper(act, new R2PlaceOrder(act, productId, userId, cno, adref, missed))
				.placeOrderToSDKServer(new InternalPayCallback(act, userId, productId, adJustToken,
						adjustTrackAmount, callback));
	}

	/**
	 * Called by InternalPayCallback with true and by ExternalPayCallback with false.
	 */
	static void doInternalIabPay(Context ctx, boolean internalTrack, String userId,
			String productId, String cno, String adJustToken,
			double adjustTrackAmount,
			GoogleIabCallback<GoogleIabResult> callback) {
		GoogleIabAct.start(ctx, internalTrack, 
				userId, productId,
				cno, adJustToken,
				adjustTrackAmount, callback);
	}

	public static void getIabProducts(Context ctx,
			ArrayList<String> productIds,
			GoogleIabCallback<HashMap<String, GoogleIabProduct>> callback) {
		// With a null ctx or callback, nothing runs and no callback is ever made.
		if (ctx != null && callback != null) {
			GoogleIabLogger.d("getIabProducts called, THREAD = "+ Thread.currentThread().getId());
			new GetIabProductsHelper(ctx, productIds, callback).execute();
		}
	}
}
