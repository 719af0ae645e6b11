/*
 * Tests Play billing through R2GoogleIabApi with the PlayStore billing helper and the ServerRule
 * pay server. A pay call first creates an order on the server, then starts GoogleIabAct, which
 * sets up billing and opens the purchase screen; answering it makes the SDK send the result,
 * consume the purchase and, for the internal-track variant, record attribution events. Pending
 * data sits in the PayResultDbHelper, CnoDbHelper and AdjustDataDbHelper stores until handled, so
 * completed flows assert they end empty, and init resends what an earlier run left. PlayStore,
 * Attribution and the GoogleIabOrdersHandler singleton are static state that setUp clears.
 */
package com.evrania.sdk.google.iab;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.evrania.sdk.google.iab.callbacks.GoogleIabCallback;
import com.evrania.sdk.google.iab.entity.GoogleIabError;
import com.evrania.sdk.google.iab.entity.GoogleIabProduct;
import com.evrania.sdk.google.iab.entity.GoogleIabResult;
import com.evrania.sdk.google.iab.entity.GooglePayLoad;
import com.evrania.sdk.google.iab.entity.R2PayResult;
import com.evrania.sdk.google.iab.gutils.IabHelper;
import com.evrania.sdk.google.iab.gutils.PlayStore;
import com.evrania.sdk.google.iab.gutils.Purchase;
import com.evrania.sdk.google.iab.gutils.SkuDetails;
import com.evrania.sdk.testutil.ServerRule;
import com.evrania.standin.attribution.Attribution;
import com.evrania.standin.server.PayEndpoints;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Play billing through R2GoogleIabApi against the billing stand-in and the pay server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GoogleIabTest {

	@Rule
	public ServerRule rule = new ServerRule();

	private final List<String> events = new ArrayList<String>();
	private GoogleIabResult result;
	private Application app;
	private Activity game;
	private PayEndpoints pay;

	@Before
	public void setUp() throws Exception {
		PlayStore.reset();
		// gem100 is the only catalogue product; every purchase and the product lookup rely on it.
		PlayStore.catalogue.put("gem100", new SkuDetails("gem100", "$0.99", "100 gems", "A bag of gems"));
		Attribution.events.clear();
		// The handler singleton is nulled by reflection so a previous test's instance is not
		// reused; this depends on the field being named instance.
		Field handler = GoogleIabOrdersHandler.class.getDeclaredField("instance");
		handler.setAccessible(true);
		handler.set(null, null);
		app = RuntimeEnvironment.getApplication();
		game = Robolectric.setupActivity(Activity.class);
		pay = rule.server.pay;
	}

	private GoogleIabCallback<GoogleIabResult> callback() {
		return new GoogleIabCallback<GoogleIabResult>() {
			@Override
			public void onSuccess(GoogleIabResult r) {
				result = r;
				events.add("success " + r.getProductId());
			}

			@Override
			public void onCancel() {
				events.add("cancel");
			}

			@Override
			public void onError(GoogleIabError error) {
				events.add("error " + error.getCode());
			}
		};
	}

	/** Pays for gem100 up to GoogleIabAct opened as the SDK starts it (null if it is not started). */
	private GoogleIabAct startPay(boolean internalTrack) throws Exception {
		if (internalTrack) {
			R2GoogleIabApi.doIabPayInternalTrack(game, "gem100", "u1", "tok1", "g-1", "ref", "0", 0.99, callback());
		} else {
			R2GoogleIabApi.doIabPayExternalTrack(game, "gem100", "u1", "tok1", "g-1", "ref", "0", 0.99, callback());
		}
		// Waits for either a callback, when the order is refused before any activity starts, or a
		// started activity; peeking leaves the intent for getNextStartedActivity below.
		ServerRule.waitUntil(() -> !events.isEmpty() || shadowOf(app).peekNextStartedActivity() != null);
		Intent started = shadowOf(app).getNextStartedActivity();
		// The SDK starts GoogleIabAct through the application, so its intent is read from
		// shadowOf(app), not from the game activity.
		return started == null ? null : Robolectric.buildActivity(GoogleIabAct.class, started).setup().get();
	}

	/** The stand-in's purchase screen that act opened, or null. */
	private static IntentForResult purchaseScreen(GoogleIabAct act) {
		IntentForResult started;
		// Drains the activity's started-for-result queue, skipping other intents; once drained, a
		// second call returns null.
		while ((started = shadowOf(act).getNextStartedActivityForResult()) != null) {
			if (IabHelper.PURCHASE_ACTION.equals(started.intent.getAction())) {
				return started;
			}
		}
		return null;
	}

	/** Answers the stand-in's purchase screen with OK and waits for the job's result. */
	private void finishPurchase(GoogleIabAct act) throws Exception {
		// PlayStore.paid decides whether this OK answer counts as a paid purchase.
		shadowOf(act).receiveResult(purchaseScreen(act).intent, Activity.RESULT_OK, null);
		ServerRule.waitUntil(() -> !events.isEmpty());
	}

	private void assertNothingLeftStored() {
		assertTrue(new PayResultDbHelper(app).getAllPayResults().isEmpty());
		assertTrue(new CnoDbHelper(app).getAllCnos().isEmpty());
		assertTrue(new AdjustDataDbHelper(app).getAllAdjustData().isEmpty());
	}

	@Test
	public void paidPurchaseWithInternalTrackIsSentConsumedAndTracked() throws Exception {
		PlayStore.paid = true;
		GoogleIabAct act = startPay(true);
		finishPurchase(act);

		assertEquals(Collections.singletonList("success gem100"), events);
		assertTrue(act.isFinishing());
		// The order stored under the result's cno keeps the user id and the cno argument passed to
		// the pay call.
		Map<String, String> order = pay.orders.get(result.getCno());
		assertEquals("u1", order.get("userid"));
		assertEquals("g-1", order.get("cno"));
		Map<String, String> sent = pay.payResults.get(result.getCno());
		assertEquals(result.getOriginalJson(), sent.get("order_json"));
		// A purchase sent right after paying is marked "0"; one found later by init is marked "1".
		assertEquals("0", sent.get("missed"));
		// The developer payload carries the user id and cno built by GooglePayLoad.toJSONStr.
		assertEquals(GooglePayLoad.toJSONStr("u1", result.getCno()),
				new JSONObject(result.getOriginalJson()).getString("developerPayload"));
		// An empty owned map shows the purchase was consumed.
		assertTrue(PlayStore.owned.isEmpty());
		assertNothingLeftStored();
		// Internal tracking records one adjust and one singular event, in that order, each naming
		// the product.
		assertEquals(Arrays.asList("adjust|tok1|gem100|0.0", "singular|purchase|gem100|0.0"), Attribution.events);
	}

	@Test
	public void paidPurchaseWithExternalTrackIsSentAndLeavesTrackingToTheGame() throws Exception {
		PlayStore.paid = true;
		finishPurchase(startPay(false));

		assertEquals(Collections.singletonList("success gem100"), events);
		assertTrue(pay.payResults.containsKey(result.getCno()));
		assertTrue(PlayStore.owned.isEmpty());
		assertNothingLeftStored();
		assertTrue(Attribution.events.isEmpty());
	}

	@Test
	public void unpaidPurchaseIsACancelAndSendsNothing() throws Exception {
		// paid stays false, so the OK answer is a cancel: the order exists but no result is sent
		// or stored.
		GoogleIabAct act = startPay(true);
		finishPurchase(act);

		assertEquals(Collections.singletonList("cancel"), events);
		assertTrue(act.isFinishing());
		assertEquals(1, pay.orders.size());
		assertTrue(pay.payResults.isEmpty());
		assertTrue(new PayResultDbHelper(app).getAllPayResults().isEmpty());
		assertTrue(PlayStore.owned.isEmpty());
	}

	@Test
	public void refusedOrderIsAnErrorAndStartsNoPurchase() throws Exception {
		pay.refuseOrders = true;
		// A refused order ends in error 1 before GoogleIabAct starts, so startPay returns null.
		assertNull(startPay(true));
		assertEquals(Collections.singletonList("error 1"), events);
	}

	@Test
	public void billingSetupFailureIsAnError() throws Exception {
		// With billing unavailable, setup fails with error 3 and the activity finishes without
		// opening the purchase screen.
		PlayStore.available = false;
		GoogleIabAct act = startPay(true);
		ServerRule.waitUntil(() -> !events.isEmpty());

		assertEquals(Collections.singletonList("error 3"), events);
		assertTrue(act.isFinishing());
		assertNull(purchaseScreen(act));
	}

	@Test
	public void initRecordsLeftPurchasesAndSendsStoredResultsKeepingRefusedOnes() throws Exception {
		// Leaves work from an earlier run: cno c1 stored with gem100 still owned under its
		// payload, and a stored result for c2, which the server will refuse.
		new CnoDbHelper(app).insertCno("c1");
		PlayStore.owned.put("gem100", new Purchase("gem100", GooglePayLoad.toJSONStr("u1", "c1")));
		PayResultDbHelper db = new PayResultDbHelper(app);
		db.insertNewPayResult(new R2PayResult(app, "gem50", "u2", "", "c2", "o2", "{}", "", "", "0"));
		pay.refusedCnos.add("c2");

		R2GoogleIabApi.init(game);
		// init must send c1, try c2, and keep c2 as the only stored result row.
		ServerRule.waitUntil(() -> pay.payResults.containsKey("c1") && pay.payResultAttempts.containsKey("c2")
				&& db.getAllPayResults().size() == 1);

		assertEquals("1", pay.payResults.get("c1").get("missed"));
		assertEquals("c2", db.getAllPayResults().get(0).getCno());
		assertTrue(new CnoDbHelper(app).getAllCnos().isEmpty());
		assertTrue(PlayStore.owned.isEmpty());
	}

	@Test
	public void getIabProductsGivesTheKnownProducts() {
		final Map<String, GoogleIabProduct> products = new HashMap<String, GoogleIabProduct>();
		// The result is checked right after the call, so the lookup has finished by then; unknown
		// ids are left out of the map.
		R2GoogleIabApi.getIabProducts(app, new ArrayList<String>(Arrays.asList("gem100", "unknown")),
				new GoogleIabCallback<HashMap<String, GoogleIabProduct>>() {
					@Override
					public void onSuccess(HashMap<String, GoogleIabProduct> r) {
						products.putAll(r);
					}

					@Override
					public void onCancel() {
						events.add("cancel");
					}

					@Override
					public void onError(GoogleIabError error) {
						events.add("error " + error.getCode());
					}
				});
		assertTrue(events.isEmpty());
		assertEquals(Collections.singleton("gem100"), products.keySet());
		assertEquals("$0.99", products.get("gem100").getPrice());
		assertEquals("100 gems", products.get("gem100").getTitle());
	}
}
