/*
 * Part of the server stand-in (see SdkServerStandIn): the pay server's place-order and pay-result
 * endpoints.
 * Both check the request's sign as google.iab.entity.BaseRequest makes it: the MD5 (hex) of the
 * other parameters as a UTF-8 form string in key order.
 */
package com.evrania.standin.server;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class PayEndpoints {

	private final SdkServerStandIn server;
	private final AtomicLong nextCno = new AtomicLong(100001);

	/** Placed orders by the cno given out: their parameters. */
	public final Map<String, Map<String, String>> orders = new ConcurrentHashMap<String, Map<String, String>>();
	/** Accepted pay results by cno: their parameters. */
	public final Map<String, Map<String, String>> payResults = new ConcurrentHashMap<String, Map<String, String>>();
	/** How many pay results came for each cno, accepted or not. */
	public final Map<String, Integer> payResultAttempts = new ConcurrentHashMap<String, Integer>();
	/** Set to make the server refuse every order. */
	public volatile boolean refuseOrders;
	/** The cnos whose pay results the server refuses. */
	public final Set<String> refusedCnos = ConcurrentHashMap.newKeySet();

	PayEndpoints(SdkServerStandIn server) {
		this.server = server;
		server.route("/payment/androidCheck", params -> {
			if (!signed(params) || empty(params.get("productid")) || empty(params.get("userid"))) {
				return answer("2", "bad request");
			}
			if (refuseOrders) {
				return answer("1", "order refused");
			}
			String cno = "R2" + nextCno.getAndIncrement();
			orders.put(cno, params);
			return SdkServerStandIn.json("{\"code\":\"0\",\"message\":\"ok\",\"cno\":\"" + cno + "\"}");
		});
		server.route("/payment/androidresponse", params -> {
			String cno = params.get("cno");
			if (!signed(params) || empty(cno)) {
				return answer("2", "bad request");
			}
			payResultAttempts.merge(cno, 1, Integer::sum);
			if (refusedCnos.contains(cno)) {
				return answer("1", "pay result refused");
			}
			payResults.put(cno, params);
			return answer("0", "ok");
		});
	}

	private static byte[] answer(String code, String message) {
		return SdkServerStandIn.json("{\"code\":\"" + code + "\",\"message\":\"" + message + "\"}");
	}

	private static boolean empty(String s) {
		return s == null || s.isEmpty();
	}

	static boolean signed(Map<String, String> params) throws UnsupportedEncodingException {
		StringBuilder form = new StringBuilder();
		for (Map.Entry<String, String> e : new TreeMap<String, String>(params).entrySet()) {
			if (!e.getKey().equals("sign")) {
				form.append(form.length() > 0 ? "&" : "").append(URLEncoder.encode(e.getKey(), "UTF-8"))
						.append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
			}
		}
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(form.toString().getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString().equalsIgnoreCase(params.get("sign"));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
