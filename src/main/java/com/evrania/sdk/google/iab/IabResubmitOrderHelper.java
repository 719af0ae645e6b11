/*
 * Finds owned store purchases whose payload names a cno still pending in CnoDbHelper, records each
 * as a pay result, clears its cno, and consumes the purchases. resubmitOrder does nothing when no
 * cno is pending. Otherwise it sets up billing, queries owned purchases, and filters them in
 * mGotInventoryListener. insertOrderOffToDB stores and clears them, and one multi-consume follows.
 * Every ending disposes the billing helper and nulls it, so each instance is meant for a single
 * run.
 */
package com.evrania.sdk.google.iab;

import android.content.Context;

import com.evrania.sdk.google.iab.entity.GooglePayLoad;
import com.evrania.sdk.google.iab.entity.R2PayResult;
import com.evrania.sdk.google.iab.gutils.IabHelper;
import com.evrania.sdk.google.iab.gutils.IabResult;
import com.evrania.sdk.google.iab.gutils.Inventory;
import com.evrania.sdk.google.iab.gutils.Purchase;
import com.evrania.sdk.google.iab.utils.GoogleIabLogger;
import com.evrania.sdk.google.iab.utils.GoogleIabLoggerHelper;

import java.util.ArrayList;
import java.util.List;

public class IabResubmitOrderHelper {
	private IabHelper       mHelper;
	private Context            mCtx;
	private CnoDbHelper   cnoDbHelper;
	private PayResultDbHelper payResultDbHelper;
	
	/**
	 * The pay-result helper is not made here; insertOrderOffToDB creates it on first need.
	 */
	public IabResubmitOrderHelper(Context context) {
		this.mCtx = context;
		mHelper = new IabHelper(context);
		cnoDbHelper = new CnoDbHelper(context);
	}
	
	

	
	
	
	public void resubmitOrder(){
		GoogleIabLogger.e("---resubmitOrder starts---");
		
		// An empty list skips billing setup entirely.
		ArrayList<String> cnos = cnoDbHelper.getAllCnos();
		
		if(cnos.size() > 0){
			GoogleIabLogger.e("---exists cnos to resubmit");
			
			
			mHelper.enableDebugLogging(GoogleIabLoggerHelper.getInstance().isDebugOn());
			
			GoogleIabLogger.e("---google iab starts to set up---");
			
			try{
				mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
					public void onIabSetupFinished(IabResult result) {
						// On setup failure, or when the helper was already disposed, it disposes
						// and stops without recording anything.
						if (!result.isSuccess() || mHelper == null) {
							GoogleIabLogger.e("---iab setup failed, nothing resubmitted---");
							doDispose();
							return;
						}
						mHelper.queryInventoryAsync(false, null, mGotInventoryListener);
					}
				});
			}catch(Exception e){
				e.printStackTrace();
				GoogleIabLogger.e("exception when setup");
				doDispose();
			}
		}
	
	}

	
	
	private IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		/** Records and consumes the owned purchases whose payload names a stored cno. */
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			if (result.isFailure() || mHelper == null) {
				doDispose();
				return;
			}
			// The cnos are read again here, at query time, rather than reused from resubmitOrder.
			ArrayList<String> cnos = cnoDbHelper.getAllCnos();
			List<Purchase> orders = new ArrayList<Purchase>();
			for (Purchase purchase : inventory.getAllPurchases()) {
				// The payload is parsed back to its cno. Owned purchases whose cno is not pending
				// are left unconsumed and untouched.
				if (cnos.contains(GooglePayLoad.fromJSONStr(purchase.getDeveloperPayload()).getCno())) {
					orders.add(purchase);
				}
			}
			if (orders.isEmpty()) {
				doDispose();
				return;
			}
			insertOrderOffToDB(orders);
			// Orders are recorded before consumption starts, so their pay results exist whatever
			// the consume outcome. All matched purchases are consumed in one call.
			mHelper.consumeAsync(orders, mConsumeMultiFinishedListener);
		}
	};
	
	IabHelper.OnConsumeMultiFinishedListener mConsumeMultiFinishedListener = new IabHelper.OnConsumeMultiFinishedListener() {
		public    void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results){
						
				// Disposes whatever the per-purchase results are; failed consumptions are not
				// retried here.
				doDispose();					
		
		}
	};




	
	
	private void doDispose() {
		if (this.mHelper != null) {
			this.mHelper.dispose();
			this.mHelper = null;
		}
	}
	
	
	/**
	 * Same recording rule as notifyOrderOffToSDKServer: no duplicate pay result per cno, and the
	 * cno is cleared either way. Unlike that method, it does not start GoogleIabOrdersHandler.
	 */
	private void insertOrderOffToDB(List<Purchase> orders) {
		if (payResultDbHelper == null) {
			payResultDbHelper = new PayResultDbHelper(mCtx);
		}
		for (Purchase order : orders) {
			R2PayResult pay = R2PayResult.fromPurchase(mCtx, order, "1");
			if (!payResultDbHelper.exists(pay.getCno())) {
				payResultDbHelper.insertNewPayResult(pay);
			}
			cnoDbHelper.deleteCno(pay.getCno());
		}
	}
	
}
