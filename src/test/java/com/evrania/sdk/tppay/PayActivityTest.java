/*
 * Tests the web payment page that PayActivity.pay starts with a URL and a result callback; open()
 * builds the started intent into a real activity and records each result as "code msg". The page
 * reports through the JavaScript interface "r2payjs": a success counts only after a page on the
 * payment site has started, while a page-reported cancel, the cancel image and the back key each
 * give -404. Finishing the completion page hides the title bar and blocks back.
 */
package com.evrania.sdk.tppay;

import android.app.Application;
import android.view.View;
import android.webkit.WebView;

import com.evrania.sdk.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The web payment page opened by PayActivity.pay and how it reports back. */
@RunWith(RobolectricTestRunner.class)
public class PayActivityTest {

	/**
	 * Later page URLs are compared against this payment site.
	 */
	private static final String URL = "https://m.paysite.example/codapay/Pay.php?order=1";

	private final List<String> events = new ArrayList<String>();
	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
	}

	private PayActivity open() {
		PayActivity.pay(app, URL, "codapay", (code, msg) -> events.add(code + " " + msg));
		return Robolectric.buildActivity(PayActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
	}

	private static ShadowWebView page(PayActivity act) {
		return shadowOf((WebView) act.findViewById(R.id.web_view));
	}

	@Test
	public void pageReportingSuccessIsPaid_onlyOnThePaymentSite() {
		PayActivity act = open();
		assertEquals(URL, page(act).getLastLoadedUrl());
		PayActivity js = (PayActivity) page(act).getJavascriptInterface("r2payjs");
		WebView webView = (WebView) act.findViewById(R.id.web_view);
		// A page from another site has started, so the success report must be ignored.
		page(act).getWebViewClient().onPageStarted(webView, "https://elsewhere.example/pay.html", null);
		js.callback("success");
		assertTrue(events.isEmpty());
		// After the payment site's completion page starts, success gives code 100 and finishes the
		// activity.
		page(act).getWebViewClient().onPageStarted(webView, "https://m.paysite.example/codapay/Complete.php?order=1", null);
		js.callback("success");
		assertEquals(Collections.singletonList("100 success"), events);
		assertTrue(act.isFinishing());
	}

	@Test
	public void pageReportingCancelledTheCancelImageAndBackKeyCancel() {
		PayActivity act = open();
		((PayActivity) page(act).getJavascriptInterface("r2payjs")).callback("cancelled");
		assertTrue(act.isFinishing());
		// Each open() starts a fresh activity, so these two calls plus the page's cancel give
		// three separate -404 results.
		open().findViewById(R.id.cancel_delete_iv).performClick();
		open().onBackPressed();
		assertEquals(Arrays.asList("-404 cancelled", "-404 cancelled", "-404 cancelled"), events);
	}

	@Test
	public void completionPageHidesTheTitleBarAndBlocksBack() {
		PayActivity act = open();
		WebView webView = (WebView) act.findViewById(R.id.web_view);
		// Once the completion page has finished, back neither reports a result nor finishes the
		// activity.
		page(act).getWebViewClient().onPageFinished(webView, "https://m.paysite.example/codapay/Complete.php?order=1");
		act.onBackPressed();
		assertEquals(View.GONE, act.findViewById(R.id.titlePL).getVisibility());
		assertTrue(events.isEmpty());
		assertFalse(act.isFinishing());
	}
}
