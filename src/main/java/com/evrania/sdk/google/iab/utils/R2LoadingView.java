package com.evrania.sdk.google.iab.utils;

import android.content.Context;

/** The SDK's loading dialog (widget.R2LoadingView) under the billing package's name. */
public class R2LoadingView extends com.evrania.sdk.widget.R2LoadingView {
	public R2LoadingView(Context context) {
		super(context);
	}
}
