/*
 * Stands in for the Play Store's billing service behind the billing helper (IabHelper): the
 * product catalogue a run sets up, the purchases the player owns and not yet consumed, and whether
 * billing is available. A purchase answers unpaid; only a test, by its own code, sets paid.
 */
package com.evrania.sdk.google.iab.gutils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class PlayStore {

	/** Product details by sku. */
	public static final Map<String, SkuDetails> catalogue = new ConcurrentHashMap<String, SkuDetails>();

	/** Owned, unconsumed purchases by sku. */
	public static final Map<String, Purchase> owned = new ConcurrentHashMap<String, Purchase>();

	public static volatile boolean available = true;

	public static volatile boolean paid = false;

	private PlayStore() {
	}

	public static void reset() {
		catalogue.clear();
		owned.clear();
		available = true;
		paid = false;
	}
}
