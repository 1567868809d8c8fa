package com.pritano.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stands in for the app's backend, which can't be had: a small HTTP server answering the paths,
 * methods, query parameters and JSON that client/CupClient sends and client/ProtoParser reads.
 *
 * It answers from in-memory state (users, sessions, channels, posts, replies, likes, follows,
 * notifications made by what users do), loaded at start from stubs/server/seed.json (or the file
 * named by the system property stub.seed). Seed "ago" fields are minutes before start. Pictures
 * are solid-colour PNGs made at start and uploaded files, all served back under /img/{key}; image
 * URLs in answers point at the host the request came to.
 *
 * Session: POST /auth/sessions answers uid, sessionToken and persistToken; later requests carry
 * the headers "uid" and "token" (or "uid" and "persist" to refresh the session with a bodyless
 * POST /auth/sessions), as client/ApiRequest sends them. A request without a token is anonymous;
 * a wrong or idle token answers 401.
 */
public class StubServer {

	interface Handler {
		Object handle(Req r) throws Exception;
	}

	/** Thrown by a handler to answer an HTTP error status. */
	static final class HttpError extends RuntimeException {
		final int status;

		HttpError(int status, String message) {
			super(message);
			this.status = status;
		}
	}

	/** A raw answer: bytes with their content type. */
	static final class Raw {
		final String type;
		final byte[] data;

		Raw(String type, byte[] data) {
			this.type = type;
			this.data = data;
		}
	}

	private static final class Route {
		final String method;
		final Pattern pattern;
		final List<String> names = new ArrayList<>();
		final Handler handler;

		Route(String method, String path, Handler handler) {
			this.method = method;
			this.handler = handler;
			Matcher m = Pattern.compile("\\{(\\w+)\\}").matcher(path);
			StringBuilder regex = new StringBuilder();
			int last = 0;
			while (m.find()) {
				regex.append(Pattern.quote(path.substring(last, m.start())));
				names.add(m.group(1));
				regex.append(m.group(1).equals("rest") ? "(.+)" : "([^/]+)");
				last = m.end();
			}
			regex.append(Pattern.quote(path.substring(last)));
			pattern = Pattern.compile(regex.toString());
		}
	}

	final Store store;
	private final List<Route> routes = new ArrayList<>();
	private HttpServer server;
	private ExecutorService executor;

	public StubServer() {
		this(Store.load(seedFile()));
	}

	StubServer(Store store) {
		this.store = store;
		AccountRoutes.register(this);
		ContentRoutes.register(this);
		on("GET", "/img/{rest}", r -> {
			byte[] data = store.files.get(r.param("rest"));
			if (data == null) {
				throw new HttpError(404, "no such file");
			}
			return new Raw(contentType(r.param("rest"), data), data);
		});
		on("POST", "/upload", this::upload);
	}

	/** Starts serving on port (0 takes a free one) of the loopback address; answers this. */
	public StubServer start(int port) {
		try {
			server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		} catch (IOException e) {
			throw new IllegalStateException("Cannot listen on port " + port, e);
		}
		executor = Executors.newFixedThreadPool(4);
		server.setExecutor(executor);
		server.createContext("/", this::serve);
		server.start();
		return this;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	public static void main(String[] args) throws InterruptedException {
		StubServer s = new StubServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 8192);
		System.out.println("Stub server listening on http://127.0.0.1:" + s.port());
		Thread.currentThread().join();
	}

	void on(String method, String path, Handler handler) {
		routes.add(new Route(method, path, handler));
	}

	private void serve(HttpExchange ex) {
		try {
			String path = ex.getRequestURI().getRawPath();
			Route found = null;
			Matcher m = null;
			boolean pathKnown = false;
			for (Route route : routes) {
				Matcher rm = route.pattern.matcher(path);
				if (rm.matches()) {
					pathKnown = true;
					if (route.method.equals(ex.getRequestMethod())) {
						found = route;
						m = rm;
						break;
					}
				}
			}
			Object answer;
			int status = 200;
			if (found == null) {
				status = pathKnown ? 405 : 404;
				answer = Json.obj("error", pathKnown ? "method not allowed" : "not found");
			} else {
				Req r = new Req(this, ex, found, m);
				try {
					synchronized (store) {
						answer = found.handler.handle(r);
					}
				} catch (HttpError e) {
					status = e.status;
					answer = Json.obj("error", e.getMessage());
				} catch (Exception e) {
					e.printStackTrace();
					status = 500;
					answer = Json.obj("error", String.valueOf(e));
				}
			}
			byte[] data;
			String type;
			if (answer instanceof Raw) {
				data = ((Raw) answer).data;
				type = ((Raw) answer).type;
			} else {
				data = answer.toString().getBytes(StandardCharsets.UTF_8);
				type = "application/json; charset=utf-8";
			}
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(data);
			}
		} catch (IOException e) {
			// the client went away
		} finally {
			ex.close();
		}
	}

	/** POST /upload, multipart form fields token, key and file (the storage service's form). */
	private Object upload(Req r) {
		String type = r.header("Content-Type");
		int at = type == null ? -1 : type.indexOf("boundary=");
		if (at < 0) {
			throw new HttpError(400, "multipart form expected");
		}
		String boundary = type.substring(at + 9).replace("\"", "");
		int semi = boundary.indexOf(';');
		if (semi >= 0) {
			boundary = boundary.substring(0, semi);
		}
		Map<String, byte[]> parts = multipart(r.body, ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1));
		byte[] token = parts.get("token");
		byte[] file = parts.get("file");
		if (token == null || file == null) {
			throw new HttpError(400, "token and file expected");
		}
		byte[] key = parts.get("key");
		return store.upload(new String(token, StandardCharsets.UTF_8),
				key == null ? null : new String(key, StandardCharsets.UTF_8), file);
	}

	private static Map<String, byte[]> multipart(byte[] body, byte[] boundary) {
		Map<String, byte[]> parts = new HashMap<>();
		int from = indexOf(body, boundary, 0);
		while (from >= 0) {
			int start = from + boundary.length;
			int next = indexOf(body, boundary, start);
			if (next < 0) {
				break;
			}
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (headEnd > 0 && headEnd < next) {
				String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
				Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
				if (name.find()) {
					int end = next - 2; // the CRLF before the boundary
					byte[] value = new byte[Math.max(0, end - (headEnd + 4))];
					System.arraycopy(body, headEnd + 4, value, 0, value.length);
					parts.put(name.group(1), value);
				}
			}
			from = next;
		}
		return parts;
	}

	private static int indexOf(byte[] data, byte[] what, int from) {
		outer:
		for (int i = from; i <= data.length - what.length; i++) {
			for (int j = 0; j < what.length; j++) {
				if (data[i + j] != what[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	private static String contentType(String key, byte[] data) {
		if (key.endsWith(".zip")) {
			return "application/zip";
		}
		if (data.length > 3 && (data[0] & 0xff) == 0xff && (data[1] & 0xff) == 0xd8) {
			return "image/jpeg";
		}
		return "image/png";
	}

	/** The seed: system property stub.seed, else stubs/server/seed.json in or above the working or class directory. */
	private static File seedFile() {
		String named = System.getProperty("stub.seed");
		if (named != null) {
			return new File(named);
		}
		List<File> starts = new ArrayList<>();
		starts.add(new File("").getAbsoluteFile());
		try {
			starts.add(new File(StubServer.class.getProtectionDomain().getCodeSource().getLocation().toURI()));
		} catch (Exception e) {
			// only the working directory then
		}
		for (File dir : starts) {
			for (File d = dir; d != null; d = d.getParentFile()) {
				File f = new File(d, "stubs/server/seed.json");
				if (f.isFile()) {
					return f;
				}
			}
		}
		throw new IllegalStateException("stubs/server/seed.json not found; set -Dstub.seed=<file>");
	}

	/** One request: path parameters, query, headers, body and the session it carries. */
	static final class Req {
		final StubServer server;
		final String method;
		final Map<String, String> params = new HashMap<>();
		final Map<String, List<String>> query = new LinkedHashMap<>();
		final byte[] body;
		private final HttpExchange ex;
		private JSONObject json;

		Req(StubServer server, HttpExchange ex, Route route, Matcher m) throws IOException {
			this.server = server;
			this.ex = ex;
			method = ex.getRequestMethod();
			for (int i = 0; i < route.names.size(); i++) {
				params.put(route.names.get(i), decode(m.group(i + 1)));
			}
			String raw = ex.getRequestURI().getRawQuery();
			if (raw != null) {
				for (String pair : raw.split("&")) {
					if (pair.isEmpty()) {
						continue;
					}
					int eq = pair.indexOf('=');
					String k = decode(eq < 0 ? pair : pair.substring(0, eq));
					String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
					query.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
				}
			}
			try (InputStream in = ex.getRequestBody()) {
				ByteArrayOutputStream buf = new ByteArrayOutputStream();
				in.transferTo(buf);
				body = buf.toByteArray();
			}
		}

		private static String decode(String s) {
			return URLDecoder.decode(s, StandardCharsets.UTF_8);
		}

		String param(String name) {
			return params.get(name);
		}

		long id(String name) {
			try {
				return Long.parseLong(params.get(name));
			} catch (NumberFormatException e) {
				throw new HttpError(404, "bad id " + params.get(name));
			}
		}

		String q(String name) {
			List<String> v = query.get(name);
			return v == null || v.isEmpty() ? null : v.get(0);
		}

		List<String> qs(String name) {
			List<String> v = query.get(name);
			return v == null ? Collections.emptyList() : v;
		}

		int qi(String name, int fallback) {
			String v = q(name);
			try {
				return v == null || v.isEmpty() ? fallback : Integer.parseInt(v);
			} catch (NumberFormatException e) {
				return fallback;
			}
		}

		String header(String name) {
			return ex.getRequestHeaders().getFirst(name);
		}

		/** The JSON body, an empty object when there is none. */
		JSONObject json() {
			if (json == null) {
				String text = new String(body, StandardCharsets.UTF_8).trim();
				json = text.isEmpty() ? new JSONObject() : Json.parse(text);
			}
			return json;
		}

		/** http://host:port as the client addressed this server. */
		String base() {
			String host = header("Host");
			return "http://" + (host != null ? host : "127.0.0.1:" + ex.getLocalAddress().getPort());
		}

		/** The logged-in user's id, 0 for an anonymous request; a bad session token answers 401. */
		long viewer() {
			String token = header("token");
			if (token == null) {
				return 0;
			}
			return server.store.sessionUser(header("uid"), token);
		}

		/** The logged-in user's id; 401 for an anonymous request. */
		long user() {
			long uid = viewer();
			if (uid == 0) {
				throw new HttpError(401, "login required");
			}
			return uid;
		}

		Store.Refs refs() {
			return server.store.new Refs(viewer(), base());
		}
	}

	/** org.json helpers that throw unchecked. */
	static final class Json {
		private Json() {
		}

		static JSONObject obj(Object... kv) {
			return set(new JSONObject(), kv);
		}

		/** Puts key, value pairs into o and answers o. */
		static JSONObject set(JSONObject o, Object... kv) {
			for (int i = 0; i < kv.length; i += 2) {
				put(o, (String) kv[i], kv[i + 1]);
			}
			return o;
		}

		static JSONObject put(JSONObject o, String key, Object value) {
			try {
				return o.put(key, value instanceof Collection ? new JSONArray((Collection<?>) value) : value);
			} catch (JSONException e) {
				throw new IllegalArgumentException(e);
			}
		}

		static JSONObject parse(String text) {
			try {
				return new JSONObject(text);
			} catch (JSONException e) {
				throw new HttpError(400, "bad JSON: " + e.getMessage());
			}
		}

		static JSONObject copy(JSONObject o) {
			return parse(o.toString());
		}

		static String read(File f) {
			try {
				return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
			} catch (IOException e) {
				throw new IllegalStateException("Cannot read " + f, e);
			}
		}
	}
}
