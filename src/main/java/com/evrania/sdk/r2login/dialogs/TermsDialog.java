/*
 * Builds its content in code: an untitled dialog stretched to full screen, whose only view is a
 * web view loading the URL passed in.
 */
package com.evrania.sdk.r2login.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the game's user terms page in a web view; back closes it.
 */
public class TermsDialog extends Dialog {

	private final String url;

	public TermsDialog(Activity activity, String url) {
		super(activity);
		this.url = url;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title feature must be requested before setContentView, or the window throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		WebView webView = new WebView(getContext());
		// A plain WebViewClient keeps followed links inside this view.
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		webView.loadUrl(url);
	}
}
