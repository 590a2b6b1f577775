/*
 * Stand-in for Twitter's API server, for tests and the app's start (A_Twitter.api_url = url()).
 * A plain-http server on loopback, on an ephemeral port, until close(). It answers:
 *  - POST /oauth/request_token, GET /oauth/authorize, POST /oauth/access_token: OAuth 1.0a sign-in
 *    with random tokens. The authorize page shows nothing: it approves at once and redirects (302)
 *    to the callback with oauth_token and oauth_verifier.
 *  - POST /1.1/statuses/update.json: 200 application/json {"id":1}.
 * Signed requests are checked (HMAC-SHA1 with the consumer secret and the token secret it issued or
 * was given by add_token); a failed check answers 401. Every request is recorded in `received`.
 * It keeps no timeline, checks no nonce or timestamp, speaks no https and serves nothing else (404).
 */
package twitter;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.IOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class TwitterServer implements Closeable {

	/** One request as received. status is the decoded form field (null if none). */
	public static class Received {
		public final String path, status;
		/** the OAuth signature was checked and is right */
		public final boolean signed;

		Received(String path, String status, boolean signed) {
			this.path = path;
			this.status = status;
			this.signed = signed;
		}
	}

	/** Requests in the order received; tests poll it with a time bound. */
	public final BlockingQueue<Received> received = new LinkedBlockingQueue<Received>();
	/** The account that signs in (random id). */
	public final String user_id, screen_name;

	private final HttpServer server;
	private final String consumer_key, consumer_secret;
	private final SecureRandom random = new SecureRandom();
	private final Map<String, String> request_secrets = new ConcurrentHashMap<String, String>();
	private final Map<String, String> callbacks = new ConcurrentHashMap<String, String>();
	private final Map<String, String> verifiers = new ConcurrentHashMap<String, String>();
	private final Map<String, String> access_secrets = new ConcurrentHashMap<String, String>();

	public TwitterServer(String consumer_key, String consumer_secret) throws IOException {
		this.consumer_key = consumer_key;
		this.consumer_secret = consumer_secret;
		user_id = new BigInteger(40, random).toString();
		screen_name = "user" + user_id;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("localhost"), 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** The base address, http://localhost:port */
	public String url() {
		return "http://localhost:" + server.getAddress().getPort();
	}

	/** Makes an access token known, as if it had been issued by a sign-in. */
	public void add_token(String token, String secret) {
		access_secrets.put(token, secret);
	}

	@Override
	public void close() {
		server.stop(0);
	}

	private void handle(HttpExchange ex) throws IOException {
		String method = ex.getRequestMethod();
		URI uri = ex.getRequestURI();
		String path = uri.getPath();
		String content_type = ex.getRequestHeaders().getFirst("Content-Type");
		String authorization = ex.getRequestHeaders().getFirst("Authorization");
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);

		List<String[]> params = new ArrayList<String[]>();
		add_form(params, uri.getRawQuery());
		if (content_type != null && content_type.startsWith("application/x-www-form-urlencoded")) {
			add_form(params, body);
		}
		Map<String, String> oauth = oauth_header(authorization);
		String token = oauth.get("oauth_token");
		String token_secret = token == null ? "" :
				(path.equals("/oauth/access_token") ? request_secrets : access_secrets).get(token);
		boolean signed = token_secret != null
				&& check(method, "http://" + ex.getRequestHeaders().getFirst("Host").toLowerCase() + path, oauth, params, token_secret);
		Received record = new Received(path, first(params, "status"), signed);
		try {
			route(ex, method, path, params, oauth, token, signed);
		} finally {
			// after the answer is out, so a test that sees it may close the server
			received.add(record);
		}
	}

	private void route(HttpExchange ex, String method, String path, List<String[]> params, Map<String, String> oauth,
			String token, boolean signed) throws IOException {
		if (method.equals("GET") && path.equals("/oauth/authorize")) {
			String request_token = first(params, "oauth_token");
			String callback = request_token == null ? null : callbacks.get(request_token);
			if (callback == null) {
				answer(ex, 400, "text/plain", "unknown oauth_token");
				return;
			}
			String verifier = random_token();
			verifiers.put(request_token, verifier);
			ex.getResponseHeaders().set("Location", callback + (callback.contains("?") ? "&" : "?")
					+ "oauth_token=" + request_token + "&oauth_verifier=" + verifier);
			answer(ex, 302, "text/plain", "");
		} else if (!method.equals("POST") || !(path.equals("/oauth/request_token")
				|| path.equals("/oauth/access_token") || path.equals("/1.1/statuses/update.json"))) {
			// Twitter answers unknown paths and failed authentication with a JSON errors object;
			// here both are plain text.
			answer(ex, 404, "text/plain", "not found");
		} else if (!signed) {
			answer(ex, 401, "text/plain", "bad signature");
		} else if (path.equals("/oauth/request_token")) {
			String new_token = random_token(), new_secret = random_token();
			request_secrets.put(new_token, new_secret);
			// A callback of oob gets no PIN page as on Twitter; it becomes a redirect target like
			// any other.
			callbacks.put(new_token, oauth.get("oauth_callback"));
			answer(ex, 200, "application/x-www-form-urlencoded", "oauth_token=" + new_token
					+ "&oauth_token_secret=" + new_secret + "&oauth_callback_confirmed=true");
		} else if (path.equals("/oauth/access_token")) {
			String verifier = verifiers.remove(token);
			if (verifier == null || !verifier.equals(oauth.get("oauth_verifier"))) {
				answer(ex, 401, "text/plain", "bad verifier");
				return;
			}
			request_secrets.remove(token);
			callbacks.remove(token);
			String new_token = user_id + "-" + random_token(), new_secret = random_token();
			access_secrets.put(new_token, new_secret);
			answer(ex, 200, "application/x-www-form-urlencoded", "oauth_token=" + new_token
					+ "&oauth_token_secret=" + new_secret + "&user_id=" + user_id + "&screen_name=" + screen_name);
		} else {
			// Twitter refuses a missing, overlong or duplicate status with an error; here any
			// signed post gets this same answer.
			answer(ex, 200, "application/json", "{\"id\":1}");
		}
	}

	/** HMAC-SHA1 over the OAuth signature base string (RFC 5849 3.4). */
	private boolean check(String method, String base_url, Map<String, String> oauth, List<String[]> params, String token_secret) {
		if (!consumer_key.equals(oauth.get("oauth_consumer_key")) || !"HMAC-SHA1".equals(oauth.get("oauth_signature_method"))) {
			return false;
		}
		List<String[]> pairs = new ArrayList<String[]>();
		for (Map.Entry<String, String> e : oauth.entrySet()) {
			if (!e.getKey().equals("oauth_signature") && !e.getKey().equals("realm")) {
				pairs.add(new String[] { encode(e.getKey()), encode(e.getValue()) });
			}
		}
		for (String[] p : params) {
			pairs.add(new String[] { encode(p[0]), encode(p[1]) });
		}
		pairs.sort(Comparator.comparing((String[] p) -> p[0]).thenComparing(p -> p[1]));
		StringBuilder normalized = new StringBuilder();
		for (String[] p : pairs) {
			normalized.append(normalized.length() == 0 ? "" : "&").append(p[0]).append('=').append(p[1]);
		}
		String base = method + "&" + encode(base_url) + "&" + encode(normalized.toString());
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec((encode(consumer_secret) + "&" + encode(token_secret))
					.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
			String signature = Base64.getEncoder().encodeToString(mac.doFinal(base.getBytes(StandardCharsets.UTF_8)));
			return signature.equals(oauth.get("oauth_signature"));
		} catch (Exception e) {
			return false;
		}
	}

	private static final Pattern HEADER_PARAM = Pattern.compile("([\\w]+)=\"([^\"]*)\"");

	private static Map<String, String> oauth_header(String authorization) {
		Map<String, String> oauth = new HashMap<String, String>();
		if (authorization != null && authorization.startsWith("OAuth ")) {
			Matcher m = HEADER_PARAM.matcher(authorization);
			while (m.find()) {
				oauth.put(m.group(1), decode(m.group(2)));
			}
		}
		return oauth;
	}

	private static void add_form(List<String[]> params, String form) {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			params.add(eq < 0 ? new String[] { decode(pair), "" }
					: new String[] { decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)) });
		}
	}

	private static String first(List<String[]> params, String name) {
		for (String[] p : params) {
			if (p[0].equals(name)) {
				return p[1];
			}
		}
		return null;
	}

	private static String decode(String s) {
		return URLDecoder.decode(s, StandardCharsets.UTF_8);
	}

	/** RFC 3986 percent-encoding, as OAuth asks */
	private static String encode(String s) {
		return URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
	}

	private String random_token() {
		return new BigInteger(160, random).toString(36);
	}

	/** A complete answer with Content-Length; the connection is closed after it. */
	private static void answer(HttpExchange ex, int code, String type, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.getResponseHeaders().set("Connection", "close");
		ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
		ex.getResponseBody().write(bytes);
		ex.close();
	}
}
