package com.evrania.sdk.google.iab;

import android.content.Context;

import com.evrania.sdk.google.iab.entity.NotifyResult;
import com.evrania.sdk.google.iab.entity.R2PayResult;

/**
 * Holds only static native calls that report a pay result. The first-time call returns a
 * NotifyResult; the other returns just a boolean.
 */
public class PayResultSender {
	private static final String PAY_RESULT_NOTIFY_URL = "https://pay.gamevendor.example/payment/androidresponse";

	private static native void notifyAdjust(String token, String source,
			Context ctx);

	private static native void notifySingular(String action, String source,
			Context ctx);

	private static native double getMetadataAsDoubleByName(Context ctx,
			String key);

	public static native boolean notifySdkServer(R2PayResult pay, Context ctx);

	public static native NotifyResult notifySdkServerFirstTime(R2PayResult pay,
			Context ctx);
}
