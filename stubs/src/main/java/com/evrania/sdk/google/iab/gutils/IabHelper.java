/*
 * Stands in for the Play Store billing helper (IabHelper) that talks to Play's billing service.
 * Here the service is the stand-in store PlayStore, and setup, queries and consumption answer from
 * its state at once, on the calling thread. The purchase flow opens a stand-in purchase screen
 * (an activity for result, PURCHASE_ACTION) whose result the activity hands to
 * handleActivityResult; it ends unpaid (no purchase, as when the player backs out) unless a test
 * has set PlayStore.paid and the screen returned RESULT_OK.
 */
package com.evrania.sdk.google.iab.gutils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class IabHelper {
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	public static final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;
	public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
	public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;
	public static final int IABHELPER_USER_CANCELLED = -1005;
	public static final String PURCHASE_ACTION = "com.evrania.standin.billing.PURCHASE";

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public interface OnConsumeMultiFinishedListener {
		void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results);
	}

	private boolean debug;
	private boolean setupDone;
	private int purchaseRequestCode;
	private String purchaseSku;
	private String purchasePayload;
	private OnIabPurchaseFinishedListener purchaseListener;

	public IabHelper(Context context) {
		if (context == null) {
			throw new IllegalArgumentException("context is null");
		}
	}

	public void enableDebugLogging(boolean enable) {
		debug = enable;
	}

	public void startSetup(OnIabSetupFinishedListener listener) {
		setupDone = PlayStore.available;
		log("setup, billing available: " + setupDone);
		listener.onIabSetupFinished(setupDone ? new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful.")
				: new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
	}

	public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus,
			QueryInventoryFinishedListener listener) {
		checkSetupDone();
		Inventory inventory = new Inventory();
		inventory.purchaseMap.putAll(PlayStore.owned);
		if (querySkuDetails && moreSkus != null) {
			for (String sku : moreSkus) {
				SkuDetails details = PlayStore.catalogue.get(sku);
				if (details != null) {
					inventory.skuMap.put(sku, details);
				}
			}
		}
		listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory);
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		checkSetupDone();
		if (!PlayStore.catalogue.containsKey(sku)) {
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE, "Item unavailable: " + sku), null);
			return;
		}
		if (PlayStore.owned.containsKey(sku)) {
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED, "Item already owned: " + sku), null);
			return;
		}
		purchaseRequestCode = requestCode;
		purchaseSku = sku;
		purchasePayload = extraData;
		purchaseListener = listener;
		act.startActivityForResult(new Intent(PURCHASE_ACTION).putExtra("sku", sku), requestCode);
	}

	/** Returns false for a result that is not the purchase flow's. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (purchaseListener == null || requestCode != purchaseRequestCode) {
			return false;
		}
		OnIabPurchaseFinishedListener listener = purchaseListener;
		purchaseListener = null;
		// Any result other than RESULT_OK is reported here as a user cancel. The real IabHelper
		// reports that only for RESULT_CANCELED, gives a bad-response error when data is null, and
		// gives an unknown-response error for other result codes.
		if (resultCode != Activity.RESULT_OK || !PlayStore.paid) {
			log("purchase of " + purchaseSku + " ended unpaid");
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
			return true;
		}
		// The purchase is built straight from the sku and payload, with no signature check. The
		// real IabHelper verifies the signed purchase data against the app's public key and
		// reports a verification failure on a mismatch.
		Purchase purchase = new Purchase(purchaseSku, purchasePayload);
		PlayStore.owned.put(purchaseSku, purchase);
		listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
		return true;
	}

	public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
		listener.onConsumeFinished(purchase, consume(purchase));
	}

	public void consumeAsync(List<Purchase> purchases, OnConsumeMultiFinishedListener listener) {
		List<IabResult> results = new ArrayList<IabResult>();
		for (Purchase purchase : purchases) {
			results.add(consume(purchase));
		}
		listener.onConsumeMultiFinished(purchases, results);
	}

	private IabResult consume(Purchase purchase) {
		checkSetupDone();
		if (!PlayStore.owned.remove(purchase.getSku(), purchase)) {
			return new IabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "Item not owned: " + purchase.getSku());
		}
		log("consumed " + purchase.getSku());
		return new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku());
	}

	public void dispose() {
		setupDone = false;
		purchaseListener = null;
	}

	private void checkSetupDone() {
		if (!setupDone) {
			throw new IllegalStateException("IAB helper is not set up.");
		}
	}

	private void log(String msg) {
		if (debug) {
			Log.d("IabHelper", msg);
		}
	}
}
