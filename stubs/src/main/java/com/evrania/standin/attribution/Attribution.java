/*
 * Stand-in for the ad attribution SDKs (Adjust, Singular) that the SDK reports purchases to
 * (google.iab.PayResultSender). Those services are not rebuilt: each event is only kept in memory,
 * in the order it came, as "sdk|event|source|revenue".
 */
package com.evrania.standin.attribution;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Attribution {

	public static final List<String> events = new CopyOnWriteArrayList<String>();

	private Attribution() {
	}

	public static void track(String sdk, String event, String source, double revenue) {
		events.add(sdk + "|" + event + "|" + source + "|" + revenue);
	}
}
