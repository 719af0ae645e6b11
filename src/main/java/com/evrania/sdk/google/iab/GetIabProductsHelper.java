/*
 * Looks up store product details for a list of product ids and hands back a map from id to product
 * through a callback. The constructor builds the billing helper only when both a callback and a
 * context are given. execute starts the billing setup, and on success queries the inventory for
 * those ids. The inventory listener fills the map, and every ending disposes the helper before
 * calling the callback. After that, mHelper is null, so each instance runs at most once and a
 * second execute does nothing.
 */
package com.evrania.sdk.google.iab;

import android.content.Context;

import com.evrania.sdk.google.iab.callbacks.GoogleIabCallback;
import com.evrania.sdk.google.iab.entity.GoogleIabError;
import com.evrania.sdk.google.iab.entity.GoogleIabProduct;
import com.evrania.sdk.google.iab.gutils.IabHelper;
import com.evrania.sdk.google.iab.gutils.IabResult;
import com.evrania.sdk.google.iab.gutils.Inventory;
import com.evrania.sdk.google.iab.gutils.SkuDetails;
import com.evrania.sdk.google.iab.utils.GoogleIabLogger;
import com.evrania.sdk.google.iab.utils.GoogleIabLoggerHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class GetIabProductsHelper {


	IabHelper                                  mHelper;
	
	/**
	 * Filled only by a successful query. The same map object is passed to onSuccess.
	 */
	HashMap<String,GoogleIabProduct> products = new HashMap<String, GoogleIabProduct>();
	
	private GoogleIabCallback<HashMap<String,GoogleIabProduct>> callback = null;
	
	/**
	 * A copy of the caller's ids, so later changes to the caller's list do not affect the query.
	 * It stays null for a null or empty list; the listener then adds nothing, and the callback
	 * gets an empty map.
	 */
	ArrayList<String> skus                     = null;
	
	private Context mAppContext = null;
	
	
	/**
	 * Keeps the application context, not the passed one, so the billing helper does not hold on to
	 * an activity. With a null callback or context, nothing is set.
	 */
	public GetIabProductsHelper(Context context,ArrayList<String> googleProductIDs,GoogleIabCallback<HashMap<String,GoogleIabProduct>> callback){
		if(callback != null && context != null){
			mAppContext = context.getApplicationContext();
			this.callback = callback;
			if(googleProductIDs != null && googleProductIDs.size() > 0){
				skus = new ArrayList<String>();
				skus.addAll(googleProductIDs);
			}
			mHelper = new IabHelper(mAppContext);
			mHelper.enableDebugLogging(GoogleIabLoggerHelper.getInstance().isDebugOn());
		}
	}
	
	
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		/** Products the store does not know are left out of the map. */
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			if (result.isFailure()) {
				quitOnError(new GoogleIabError(result.getResponse(), result.getMessage()));
				return;
			}
			if (skus != null) {
				for (String sku : skus) {
					SkuDetails details = inventory.getSkuDetails(sku);
					if (details != null) {
						products.put(sku, new GoogleIabProduct(details));
					}
				}
			}
			quitOnSuccess();
		}
	};
	
	
	/**
	 * Nulling mHelper after dispose means dispose runs at most once, and a later execute returns
	 * at once.
	 */
	private void doDispose(){
		if (mHelper != null) {
			mHelper.dispose();
			mHelper = null;
		}
	}
	
	
	/**
	 * Disposes the billing helper before the callback runs, so the callback sees a finished
	 * connection.
	 */
	private void quitOnSuccess(){
		GoogleIabLogger.e("GetIabProductsHelper quitOnSuccess() called in thread " + Thread.currentThread().getId());
		doDispose();
		if(callback != null){
			callback.onSuccess(products);
		}
	}
	
	private void quitOnError(GoogleIabError error){
		GoogleIabLogger.e("GetIabProductsHelper quitOnError() called in thread " + Thread.currentThread().getId());
		doDispose();
		if(callback != null){
			callback.onError(error);
		}
	}
	
	/** Does nothing when built without a callback or context. */
	public void execute() {
		if (mHelper == null) {
			return;
		}
		try {
			mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
				public void onIabSetupFinished(IabResult result) {
					if (!result.isSuccess()) {
						GoogleIabLogger.e("---iab setup failed---");
						quitOnError(new GoogleIabError(result.getResponse(), result.getMessage()));
					} else {
						GoogleIabLogger.e("---iab setup succeeded,now start to query---");
						// Passes true together with the ids so that the inventory carries their
						// details, which mGotInventoryListener then reads back per id.
						mHelper.queryInventoryAsync(true, skus, mGotInventoryListener);
					}
				}
			});
		} catch (Exception e) {
			// An exception from startSetup is reported as error code -1 with a fixed message.
			e.printStackTrace();
			quitOnError(new GoogleIabError(-1, "exception when setup"));
		}
	}

}
