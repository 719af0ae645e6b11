/*
 * Stand-in for the game's own account and payment server (not part of the SDK). A small HTTP
 * server on the JDK's com.sun.net.httpserver that keeps everything in memory. Tests start it on
 * 127.0.0.1 at a free port; by hand: java -cp stubs/target/classes
 * com.evrania.standin.server.SdkServerStandIn [port]. The SDK reaches it through the system
 * property r2sdk.server.url (see README.md), which network.RequestFactory reads.
 */
package com.evrania.standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SdkServerStandIn {

	/** The system property that points the SDK at a server: scheme, host and port. */
	public static final String URL_PROPERTY = "r2sdk.server.url";

	/** One endpoint: the request's query and form parameters in, the response body out. */
	public interface Endpoint {
		byte[] handle(Map<String, String> params) throws IOException;
	}

	private final Map<String, Endpoint> routes = new ConcurrentHashMap<String, Endpoint>();
	private HttpServer httpServer;

	public final AccountEndpoints accounts = new AccountEndpoints(this);
	public final PayEndpoints pay = new PayEndpoints(this);
	public final AdEndpoints ads = new AdEndpoints(this);

	/** Routes a path (without its query) to an endpoint; a trailing slash is ignored. */
	public void route(String path, Endpoint endpoint) {
		routes.put(normalize(path), endpoint);
	}

	/** Starts on 127.0.0.1 at the given port (0 for any free one) and returns this server. */
	public SdkServerStandIn start(int port) throws IOException {
		httpServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		httpServer.createContext("/", this::serve);
		httpServer.start();
		return this;
	}

	public void stop() {
		if (httpServer != null) {
			httpServer.stop(0);
			httpServer = null;
		}
	}

	/** The address to put in {@link #URL_PROPERTY}, e.g. http://127.0.0.1:8080 */
	public String baseUrl() {
		return "http://127.0.0.1:" + httpServer.getAddress().getPort();
	}

	private void serve(HttpExchange exchange) throws IOException {
		Map<String, String> params = new HashMap<String, String>();
		parseForm(exchange.getRequestURI().getRawQuery(), params);
		parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
		Endpoint endpoint = routes.get(normalize(exchange.getRequestURI().getPath()));
		byte[] body;
		int status = 200;
		try {
			body = endpoint == null ? null : endpoint.handle(params);
		} catch (RuntimeException e) {
			body = null;
		}
		if (body == null) {
			status = 404;
			body = new byte[0];
		}
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static String normalize(String path) {
		if (path == null || path.isEmpty()) {
			return "/";
		}
		return path.length() > 1 && path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
	}

	static void parseForm(String form, Map<String, String> into) throws UnsupportedEncodingException {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		byte[] chunk = new byte[4096];
		int n;
		while ((n = in.read(chunk)) > 0) {
			buffer.write(chunk, 0, n);
		}
		return buffer.toByteArray();
	}

	/** A JSON text as a response body. */
	public static byte[] json(String text) {
		return text.getBytes(StandardCharsets.UTF_8);
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		SdkServerStandIn server = new SdkServerStandIn().start(port);
		System.out.println("Server stand-in listening; start the SDK with -D" + URL_PROPERTY + "=" + server.baseUrl());
	}
}
