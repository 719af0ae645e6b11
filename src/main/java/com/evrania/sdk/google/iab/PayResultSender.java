package com.evrania.sdk.google.iab;

import android.content.Context;

import com.evrania.sdk.common.utils.MetadataHelper;
import com.evrania.sdk.google.iab.entity.NotifyResult;
import com.evrania.sdk.google.iab.entity.R2AdjustData;
import com.evrania.sdk.google.iab.entity.R2PayResult;
import com.evrania.sdk.google.iab.utils.GoogleIabLogger;
import com.evrania.sdk.network.NetworkImpl;
import com.evrania.standin.attribution.Attribution;

/**
 * Reports pay results to the pay server. The first-time call returns a NotifyResult and reports
 * the purchase to attribution; the other returns just a boolean.
 */
public class PayResultSender {
	private static final String PAY_RESULT_NOTIFY_URL = "https://pay.gamevendor.example/payment/androidresponse";

	/**
	 * Reports the purchase event of the given token; the revenue is the manifest meta-data value
	 * under the product id (source), 0 when there is none.
	 */
	private static void notifyAdjust(String token, String source,
			Context ctx) {
		Attribution.track("adjust", token, source, getMetadataAsDoubleByName(ctx, source));
	}

	private static void notifySingular(String action, String source,
			Context ctx) {
		Attribution.track("singular", action, source, getMetadataAsDoubleByName(ctx, source));
	}

	private static double getMetadataAsDoubleByName(Context ctx,
			String key) {
		String value = MetadataHelper.getMetadataAsStringByName(ctx, key);
		try {
			return value == null ? 0 : Double.parseDouble(value);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** True when the pay server accepts the pay result. */
	public static boolean notifySdkServer(R2PayResult pay, Context ctx) {
		return send(pay).isSuccess();
	}

	/**
	 * Sends a pay result just made, then reports the purchase to attribution: with the tracking data
	 * stored for its product (which is then removed) and as a plain purchase event.
	 */
	public static NotifyResult notifySdkServerFirstTime(R2PayResult pay,
			Context ctx) {
		NotifyResult result = send(pay);
		AdjustDataDbHelper adjustDb = new AdjustDataDbHelper(ctx);
		R2AdjustData adjustData = adjustDb.getAdjustDataByProductId(pay.getProductId());
		if (adjustData != null) {
			notifyAdjust(adjustData.getTrackToken(), pay.getProductId(), ctx);
			adjustDb.deleteAdjustData(adjustData);
		}
		notifySingular("purchase", pay.getProductId(), ctx);
		return result;
	}

	private static NotifyResult send(R2PayResult pay) {
		NotifyResult result = new NotifyResult(NetworkImpl.doHttpPostRequest(PAY_RESULT_NOTIFY_URL, pay.toHttpParams()));
		GoogleIabLogger.d("pay result " + pay.getCno() + " sent, code = " + result.getCode() + ", " + result.getMessage());
		return result;
	}
}
