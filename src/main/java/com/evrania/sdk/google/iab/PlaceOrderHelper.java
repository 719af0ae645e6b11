package com.evrania.sdk.google.iab;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import com.evrania.sdk.google.iab.callbacks.GoogleIabCallback;
import com.evrania.sdk.google.iab.entity.R2PlaceOrder;
import com.evrania.sdk.google.iab.utils.GoogleIabLogger;
import com.evrania.sdk.google.iab.utils.R2LoadingView;

public class PlaceOrderHelper {
	private final String PLACE_ORDER_URL = "https://pay.gamevendor.example/payment/androidCheck";
	private static final int FINISH_FLAG = 1;
	private static final int CANCEL_FLAG = -1;

	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs PlaceOrderHelper,
	 * so that thread must have one.
	 */
	private static class InternalHandler extends Handler {
		private GoogleIabCallback<String> placeOrderCallback;
		private R2LoadingView r2LoadingView;

		public void setPlaceOrderCallback(GoogleIabCallback<String> cb) {
			placeOrderCallback = cb;
		}

		public void setR2LoadingView(R2LoadingView r2View) {
			r2LoadingView = r2View;
		}

		@Override
		public void handleMessage(Message msg) {
			String retFromServer = (String) msg.obj;
			int flag = msg.what;
			// Only FINISH_FLAG messages are handled; any other what value, including CANCEL_FLAG,
			// is ignored.
			if (FINISH_FLAG == flag) {
				handleResponse(retFromServer);
			}
		}

		private native void handleResponse(String retFromServer);

		private void dismissLoading() {
			if (r2LoadingView != null) {
				r2LoadingView.dismiss();
			}
		}
	}

	private R2PlaceOrder mPlaceOrder;
	private InternalHandler mInternalHandler;
	private volatile boolean isLoadingViewCancelled;
	private R2LoadingView mR2LoadingView;
	private Activity mAct;
	private GoogleIabCallback<String> mPlaceOrderCallback;

	public PlaceOrderHelper(Activity act,R2PlaceOrder r2PlaceOrder) {
		mPlaceOrder = r2PlaceOrder;
		mInternalHandler = new InternalHandler();
		mAct = act;
	}

	public void placeOrderToSDKServer(final GoogleIabCallback<String> placeOrderCallback) {
		GoogleIabLogger.d("PlaceOrderHelper placeOrderToSDKServer(placeOrderCallback) is called");
		// Must come before setR2LoadingView, because showLoading creates the view that the handler
		// later dismisses.
		showLoading();
		// Stored in a field because the cancel listener reads it.
		mPlaceOrderCallback = placeOrderCallback;
		mInternalHandler.setPlaceOrderCallback(mPlaceOrderCallback);
		mInternalHandler.setR2LoadingView(mR2LoadingView);
		new Thread(new Runnable(){
			@Override
			public native void run();
		}).start();
	}
	
	private void showLoading() {
		mR2LoadingView = new R2LoadingView(mAct);
		mR2LoadingView.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				isLoadingViewCancelled = true;
				if (mPlaceOrderCallback != null) {
					mPlaceOrderCallback.onCancel();
				}
			}
		});
		mR2LoadingView.show();
		// Reset after each show; only the cancel listener sets it true.
		isLoadingViewCancelled = false;
	}
}
