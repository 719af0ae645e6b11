package com.evrania.sdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * The SDK's progress dialog: a spinning progress view. Back cancels it, which the owners hear
 * through their OnCancelListener.
 */
public class R2LoadingView extends Dialog {

	public R2LoadingView(Context context) {
		super(context);
		setContentView(new ProgressBar(context));
		setCancelable(true);
	}
}
