/*
 * Places an order on the pay server and reports the outcome to a callback on the thread that built
 * the helper. placeOrderToSDKServer shows a cancellable loading dialog and posts the order's
 * parameters from a worker thread. The worker's answer comes back as a message to InternalHandler,
 * which closes the dialog and parses the reply into onSuccess with the cno, or into onError.
 * Cancelling the dialog calls onCancel at once and marks the pending answer so the handler ignores
 * it.
 */
package com.evrania.sdk.google.iab;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.evrania.sdk.config.R2Constants;
import com.evrania.sdk.google.iab.entity.GoogleIabError;

import com.evrania.sdk.google.iab.callbacks.GoogleIabCallback;
import com.evrania.sdk.google.iab.entity.R2PlaceOrder;
import com.evrania.sdk.google.iab.utils.GoogleIabLogger;
import com.evrania.sdk.widget.R2LoadingView;
import com.evrania.sdk.network.NetworkImpl;

import org.json.JSONObject;

public class PlaceOrderHelper {
	private final String PLACE_ORDER_URL = "https://pay.gamevendor.example/payment/androidCheck";
	private static final int FINISH_FLAG = 1;
	private static final int CANCEL_FLAG = -1;

	/**
	 * It is created with the no-argument Handler constructor, so it binds to the Looper of the
	 * thread running the PlaceOrderHelper constructor, and handleMessage runs there.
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
			// Answers flagged CANCEL_FLAG are dropped, so a cancelled order gets no success or
			// error after onCancel.
			if (FINISH_FLAG == flag) {
				handleResponse(retFromServer);
			}
		}

		/**
		 * The server answers {"code":"0","cno":...} for a placed order; any other answer, or none,
		 * is an error with the server's code (-1 when it has none).
		 */
		private void handleResponse(String retFromServer) {
			dismissLoading();
			if (placeOrderCallback == null) {
				return;
			}
			JSONObject json;
			try {
				json = new JSONObject(retFromServer);
			} catch (Exception e) {
				placeOrderCallback.onError(new GoogleIabError(-1, "no valid answer from the pay server"));
				return;
			}
			String cno = json.optString("cno");
			// Success needs both the RESPONSE_OK code and a non-empty cno; a correct code without
			// a cno falls through to onError.
			if (R2Constants.RESPONSE_OK.equals(json.optString("code")) && !TextUtils.isEmpty(cno)) {
				placeOrderCallback.onSuccess(cno);
			} else {
				placeOrderCallback.onError(new GoogleIabError(json.optInt("code", -1), json.optString("message")));
			}
		}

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
		showLoading();
		mPlaceOrderCallback = placeOrderCallback;
		mInternalHandler.setPlaceOrderCallback(mPlaceOrderCallback);
		// This must follow showLoading, which creates the dialog the handler will dismiss.
		mInternalHandler.setR2LoadingView(mR2LoadingView);
		new Thread(new Runnable(){
			@Override
			public void run() {
				String ret = NetworkImpl.doHttpPostRequest(PLACE_ORDER_URL, mPlaceOrder.toHttpParams());
				GoogleIabLogger.d("place order answered: " + ret);
				// The flag is read when the answer arrives, so a cancel during the request turns
				// it into CANCEL_FLAG.
				mInternalHandler.obtainMessage(isLoadingViewCancelled ? CANCEL_FLAG : FINISH_FLAG, ret).sendToTarget();
			}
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
		// Cleared after show so that a cancel left over from an earlier call on this helper does
		// not drop the new answer.
		isLoadingViewCancelled = false;
	}
}
