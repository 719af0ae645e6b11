/*
 * Shows a payment web page and turns its outcome into a single PayCallback call. The static pay
 * method stores the callback and starts this activity with the URL. setupViews loads the URL in a
 * WebView with JavaScript and the r2payjs bridge enabled. The page reports its result through
 * callback, which checks the current page host, and doCallback passes the code on and finishes.
 * Back and cancel also end in doCallback with -404 unless the completion page has been reached.
 */
package com.evrania.sdk.tppay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrania.sdk.R;
import com.evrania.sdk.tppay.callback.PayCallback;
import com.evrania.sdk.tppay.utils.LogUtil;

public class PayActivity extends Activity {
	private static final String PAYMENT_URL = "paymenturl";
	private static final String PAYMENT_TYPE = "paymenttype";

	/**
	 * Static, so it outlives the instance: each pay call replaces it, and doCallback reads
	 * whatever was stored last.
	 */
	private static PayCallback cb;

	private TextView titleTv;
	private WebView mWebView;
	private ProgressBar mProgressBar;
	
	private RelativeLayout titlePanel;
	private LinearLayout mainLayout;
	private ImageView cancelIv;
	private ImageView deleteIv;
	
	/**
	 * Set once the completion page loads; from then on onBackPressed does nothing.
	 */
	private boolean isPendingOrCompleted;

	/**
	 * The page now shown, set as each page starts, and the payment URL's host: only a page on
	 * that host may report the result.
	 */
	private volatile String pageUrl;
	private String paymentHost;

	public static void pay(Context context, String paymenturl,
			String paymenttype, PayCallback callback) {
		LogUtil.d("PayActivity pay() called");
		cb = callback;
		Intent intent = new Intent(context, PayActivity.class);
		intent.putExtra(PAYMENT_URL, paymenturl);
		intent.putExtra(PAYMENT_TYPE, paymenttype);
		// Needed when context is not an Activity, since Android requires a new task to start an
		// activity from such a context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.payactivity_layout);
		this.titleTv = (TextView) this.findViewById(R.id.titleTV);
		this.mProgressBar = (ProgressBar) this.findViewById(R.id.progress_bar);
		this.mWebView = (WebView) this.findViewById(R.id.web_view);
		this.setupViews(this.getIntent().getStringExtra(PAYMENT_URL));
	}


	@Override
	public void onBackPressed() {
		
		if (this.isPendingOrCompleted) {
			return;
		}

		// Back walks the WebView history first; payment is cancelled only when no history is left.
		if (this.mWebView != null && this.mWebView.canGoBack()) {
			this.mWebView.goBack();

		} else {
			this.doCallback(-404, "cancelled");
		}

	}

	private void setupViews(String url) {
		
		this.titlePanel = (RelativeLayout) this.findViewById(R.id.titlePL);
		
		this.findViewById(R.id.back_iv).setVisibility(View.INVISIBLE);
		
		this.cancelIv = (ImageView) this.findViewById(R.id.cancel_delete_iv);
		this.cancelIv.setOnClickListener(new CancelClickListener(this));
		
		
		this.deleteIv = (ImageView) this.findViewById(R.id.delete_iv);
		this.deleteIv.setVisibility(View.GONE);

		mWebView.setWebViewClient(this.wvClient);
		mWebView.setWebChromeClient(this.wcClient);

		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setVerticalScrollBarEnabled(false);

		mWebView.addJavascriptInterface(this, "r2payjs");

		// If the URL has no host, getHost gives null and callback ignores every result.
		this.paymentHost = Uri.parse(url).getHost();
		// Set before loading, so a callback that arrives before the first onPageStarted is checked
		// against the starting URL.
		this.pageUrl = url;
		mWebView.loadUrl(url);
		

	}

	/**
	 * Called by the payment page through the "r2payjs" interface. A page on another host, reached
	 * by a link, is not heard.
	 * 
	 * @param result
	 */
	@JavascriptInterface
	public void callback(String result) {
		LogUtil.d("PayActivity callback(" + result + ") called");
		// Example: the payment starts on host A and the user follows a link to host B; pageUrl now
		// holds B, the hosts differ, and the result is dropped.
		if (this.paymentHost == null || !this.paymentHost.equals(Uri.parse(this.pageUrl).getHost())) {
			return;
		}

		if ("success".equals(result)) {
			this.doCallback(100, "success");
		} else {
			this.doCallback(-404, "cancelled");
		}
	}

	public WebViewClient wvClient = new WebViewClient() {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.d("r2_sdk", "shouldOverrideUrlLoading, url = " + url);
			// URLs beginning with sms are handed to a messaging app through ACTION_SENDTO;
			// returning true keeps the WebView from loading them, while all other URLs load in
			// place.
			if (url.startsWith("sms")) {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_SENDTO, uri);

				PayActivity.this.startActivity(intent);

				return true;
			}
			return false;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			Log.e("r2_sdk", "onPageStarted start to load - " + url);
			// pageUrl is volatile because callback runs on the WebView's JavaScript bridge thread,
			// not the UI thread that sets it here.
			PayActivity.this.pageUrl = url;

			if (PayActivity.this.mProgressBar != null) {
				PayActivity.this.mProgressBar.setVisibility(View.VISIBLE);
				PayActivity.this.mProgressBar.setProgress(0);
			}
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			Log.e("r2_sdk", "finish loading - " + url);

			if (PayActivity.this.mProgressBar != null) {
				PayActivity.this.mProgressBar.setVisibility(View.GONE);
			}

			 // Reaching the completion page hides the title panel and makes onBackPressed return
			 // early from then on.
			 if (url.contains("://m.paysite.example/codapay/Complete.php")) {
				 //完成支付
				 PayActivity.this.isPendingOrCompleted = true;
				 PayActivity.this.titlePanel.setVisibility(View.GONE);
			 }
		}
	};

	public void doCallback(int code, String msg) {
		Log.d("r2_sdk", "code = " + code + ", msg = " + msg);

		// With no callback registered the activity still finishes, so every path through here
		// closes it.
		if (cb != null) {
			cb.callback(code, msg);
		}

		this.finish();
	}

	public WebChromeClient wcClient = new WebChromeClient() {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {

			if (PayActivity.this.mProgressBar != null) {
				PayActivity.this.mProgressBar.setProgress(newProgress);
			}
			if (newProgress == 100) {
				Log.e("r2_sdk", "loading progress is done");
			}
		}

		@Override
		public boolean onConsoleMessage(ConsoleMessage consoleMessage) {

			String message = consoleMessage.message();
			Log.e("r2_sdk", "onConsoleMessage = " + message);

			// Returning true marks console messages as handled once they are logged.
			return true;
		}
	};

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

}
