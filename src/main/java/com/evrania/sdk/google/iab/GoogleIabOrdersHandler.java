/*
 * Process-wide singleton that resends stored pay results to the server in the background. start
 * uses the application context, and work spawns a thread unless a run is in progress. working is
 * synchronized; it reads every stored pay result, sends each one, deletes those the server
 * accepts, and keeps the rest for a later run.
 */
package com.evrania.sdk.google.iab;

import android.content.Context;

import com.evrania.sdk.google.iab.entity.R2PayResult;
import com.evrania.sdk.google.iab.utils.GoogleIabLogger;

import java.util.ArrayList;

public class GoogleIabOrdersHandler {
	
	
	
	//正在处理未完成的订单的标志位
	private volatile boolean isWorking = false;

	//订单处理完成的标志
	private volatile boolean allFinished = true;
	
	private Context mContext  = null;
	
	private PayResultDbHelper dbHelper = null;
	
	private ArrayList<R2PayResult> payResults = null;
	
	/**
	 * Passes the application context so the singleton does not keep an activity alive.
	 */
	public static void start(Context context) {
		
		if(context != null) {
			getInstance(context.getApplicationContext()).work();
		}
	}
	
	/**
	 * Double-checked locking on the volatile instance. Only the context from the first call is
	 * kept; contexts passed later are ignored.
	 */
	public static GoogleIabOrdersHandler getInstance(Context context){
		
		if(instance == null){

			synchronized (GoogleIabOrdersHandler.class) {
				
				if(instance == null){
					instance = new GoogleIabOrdersHandler(context);
				}
			}

		}
		return instance;
	}
	
	
	private GoogleIabOrdersHandler(Context context) {
		super();
		
		this.mContext = context;

		
		
        dbHelper = new PayResultDbHelper(mContext);

	}
	
	private static volatile GoogleIabOrdersHandler instance = null;

	
	
	/**
	 * Two calls made before a thread has set isWorking can both start threads; working being
	 * synchronized makes those runs happen one after another.
	 */
	public void work() {

		if(isWorking) {
			GoogleIabLogger.e("An Active Handler Thread for sending orders is already running,return");
			return;
		}
		
		Thread w = new Thread() {
			@Override
			public void run() {
				try{
					
					
					// Exceptions are dropped here; isWorking is still reset by the finally block
					// in working.
					working();
				}catch(Exception e){}
				
			}
		};
		
		w.start();
	}
	
	/**
	 * 处理未完成的订单
	 */
	public synchronized void working() {
		isWorking = true;
		try {
			boolean finished = true;
			payResults = dbHelper.getAllPayResults();
			GoogleIabLogger.d(payResults.size() + " stored pay results to send");
			// A failed send does not stop the loop. For example, with three stored results where
			// the second is rejected, the first and third are deleted, the second stays, and
			// allFinished becomes false.
			for (R2PayResult pay : payResults) {
				if (PayResultSender.notifySdkServer(pay, mContext)) {
					dbHelper.deletePayResult(pay);
				} else {
					finished = false;
				}
			}
			allFinished = finished;
		} finally {
			isWorking = false;
		}
	}
	
	

}
