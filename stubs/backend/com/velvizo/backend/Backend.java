/*
 * Stand-in for the app's backend (a server that can't be had here): a small HTTP server on this
 * machine that does the real work on an in-memory store and replies in the JSON shapes the app
 * parses ({code, msg, content}). The app's URLs stay as written: start() points the JVM's standard
 * proxy settings (http.proxyHost/https.proxyHost) at this server, which answers plain requests
 * and, for https, a CONNECT tunnel with TLS (keystore from -Dbackend.keystore).
 * Each area of the app registers its endpoints from a class of its own (see AREAS).
 */
package com.velvizo.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public class Backend {

	/** The classes that register each area's endpoints, through a static register(Backend). */
	private static final String[] AREAS = { "AccountApi", "HomeApi", "PictureApi", "ProfileApi", "AuthApi",
			"MarketApi", "NewsApi", "TradeApi", "PublishApi", "CircleApi", "ContactApi", "FollowApi", "ChatApi",
			"MemberApi" };

	/** One request: its path below /website-mg/ or /web/, its form fields and uploaded files. */
	public static class Request {
		public String path;
		public final Map<String, String> params = new LinkedHashMap<String, String>();
		public final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
		public final Map<String, String> fileNames = new LinkedHashMap<String, String>();

		public String get(String name) {
			String v = params.get(name);
			return v == null ? "" : v;
		}

		public int getInt(String name, int fallback) {
			try {
				return Integer.parseInt(get(name).trim());
			} catch (NumberFormatException e) {
				return fallback;
			}
		}
	}

	/** An endpoint: its reply, turned into JSON unless it is a String or byte[]. */
	public interface Api {
		Object handle(Request request) throws Exception;
	}

	private static Backend instance;

	public final Gson gson = new GsonBuilder().serializeNulls().create();
	private final Map<String, Api> routes = new ConcurrentHashMap<String, Api>();
	/** The store: named tables of rows, shared by the areas. */
	private final Map<String, List<Map<String, Object>>> tables = new ConcurrentHashMap<String, List<Map<String, Object>>>();
	private final Map<String, String> sms = new ConcurrentHashMap<String, String>();
	private final AtomicInteger ids = new AtomicInteger(1000);
	private final ServerSocket server;
	private SSLContext ssl;

	private Backend(int port) throws IOException {
		server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		String keystore = System.getProperty("backend.keystore");
		if (keystore != null && new File(keystore).exists()) {
			try {
				char[] pass = "changeit".toCharArray();
				KeyStore ks = KeyStore.getInstance("JKS");
				InputStream in = new FileInputStream(keystore);
				ks.load(in, pass);
				in.close();
				KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
				kmf.init(ks, pass);
				ssl = SSLContext.getInstance("TLS");
				ssl.init(kmf.getKeyManagers(), null, null);
			} catch (Exception e) {
				throw new IOException(e);
			}
		}
		for (String area : AREAS) {
			try {
				Class.forName(Backend.class.getPackage().getName() + "." + area).getMethod("register", Backend.class)
						.invoke(null, this);
			} catch (ClassNotFoundException e) {
				// that area has no endpoints yet
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				accept();
			}
		}, "backend");
		t.setDaemon(true);
		t.start();
	}

	/** Starts the backend once per JVM (port from -Dbackend.port, else a free one) and routes the app's hosts to it. */
	public static synchronized Backend start() throws IOException {
		if (instance == null) {
			instance = new Backend(Integer.getInteger("backend.port", 0));
			String port = String.valueOf(instance.server.getLocalPort());
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", port);
			System.setProperty("https.proxyHost", "127.0.0.1");
			System.setProperty("https.proxyPort", port);
			System.setProperty("http.nonProxyHosts", "");
			log("backend listening on 127.0.0.1:" + port);
		}
		return instance;
	}

	public static Backend get() {
		return instance;
	}

	public static void log(String line) {
		System.out.println("[backend] " + line);
	}

	public int port() {
		return server.getLocalPort();
	}

	// ---- the store

	public List<Map<String, Object>> table(String name) {
		List<Map<String, Object>> t = tables.get(name);
		if (t == null) {
			synchronized (tables) {
				t = tables.get(name);
				if (t == null) {
					t = java.util.Collections.synchronizedList(new ArrayList<Map<String, Object>>());
					tables.put(name, t);
				}
			}
		}
		return t;
	}

	/** Rows of table whose fields equal the given name/value pairs. */
	public List<Map<String, Object>> find(String table, Object... match) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		synchronized (table(table)) {
			for (Map<String, Object> row : table(table)) {
				boolean ok = true;
				for (int i = 0; i + 1 < match.length; i += 2) {
					Object v = row.get(String.valueOf(match[i]));
					if (v == null || !String.valueOf(v).equals(String.valueOf(match[i + 1]))) {
						ok = false;
						break;
					}
				}
				if (ok) {
					out.add(row);
				}
			}
		}
		return out;
	}

	public Map<String, Object> first(String table, Object... match) {
		List<Map<String, Object>> rows = find(table, match);
		return rows.isEmpty() ? null : rows.get(0);
	}

	/** Adds a row built from name/value pairs and returns it. */
	public Map<String, Object> insert(String table, Object... fields) {
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		for (int i = 0; i + 1 < fields.length; i += 2) {
			row.put(String.valueOf(fields[i]), fields[i + 1]);
		}
		table(table).add(row);
		return row;
	}

	public String newId() {
		return String.valueOf(ids.incrementAndGet());
	}

	/** A page of rows: page numbers start at 1 (the app's pageNo), rows from the parameter's size. */
	public static <T> List<T> page(List<T> rows, int pageNo, int pageSize) {
		int from = Math.max(0, (Math.max(pageNo, 1) - 1) * pageSize);
		if (from >= rows.size()) {
			return new ArrayList<T>();
		}
		return new ArrayList<T>(rows.subList(from, Math.min(rows.size(), from + pageSize)));
	}

	// ---- SMS: the gateway is a host; its stand-in keeps the code where a try or test can read it

	public String sendSms(String phone) {
		String code = String.valueOf(100000 + new java.security.SecureRandom().nextInt(900000));
		sms.put(phone, code);
		log("SMS to " + phone + ": " + code);
		return code;
	}

	public String lastSms(String phone) {
		return sms.get(phone);
	}

	// ---- replies

	public static Map<String, Object> ok(Object content) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("code", 0);
		m.put("msg", "成功");
		m.put("content", content);
		return m;
	}

	public static Map<String, Object> fail(String msg) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("code", 1);
		m.put("msg", msg);
		m.put("content", null);
		return m;
	}

	/** Registers an endpoint by its path below /website-mg/ or /web/, e.g. "userinfo/loginByTelPhone.do". */
	public void route(String path, Api api) {
		routes.put(path, api);
	}

	// ---- HTTP

	private void accept() {
		while (!server.isClosed()) {
			try {
				final Socket s = server.accept();
				Thread t = new Thread(new Runnable() {
					@Override
					public void run() {
						serve(s);
					}
				}, "backend-conn");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	private void serve(Socket s) {
		try {
			InputStream in = s.getInputStream();
			OutputStream out = s.getOutputStream();
			while (true) {
				String line = readLine(in);
				if (line == null || line.isEmpty()) {
					break;
				}
				String[] parts = line.split(" ");
				Map<String, String> headers = readHeaders(in);
				if ("CONNECT".equals(parts[0])) {
					out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
					out.flush();
					if (ssl == null) {
						break;
					}
					SSLSocket tls = (SSLSocket) ssl.getSocketFactory().createSocket(s, null, s.getPort(), true);
					tls.setUseClientMode(false);
					in = tls.getInputStream();
					out = tls.getOutputStream();
					continue;
				}
				int len = headers.containsKey("content-length") ? Integer.parseInt(headers.get("content-length")) : 0;
				byte[] body = readN(in, len);
				respond(out, parts[0], parts[1], headers, body);
				if ("close".equalsIgnoreCase(headers.get("connection"))) {
					break;
				}
			}
		} catch (Exception e) {
			// the client went away
		} finally {
			try {
				s.close();
			} catch (IOException ignored) {
			}
		}
	}

	private void respond(OutputStream out, String method, String target, Map<String, String> headers, byte[] body)
			throws IOException {
		String path = target;
		int scheme = path.indexOf("://");
		if (scheme >= 0) {
			int slash = path.indexOf('/', scheme + 3);
			path = slash < 0 ? "/" : path.substring(slash);
		}
		Request req = new Request();
		int q = path.indexOf('?');
		if (q >= 0) {
			parseForm(path.substring(q + 1), req.params);
			path = path.substring(0, q);
		}
		path = path.replaceAll("/+", "/").replaceAll("(.)/$", "$1");
		String type = headers.get("content-type");
		if (type != null && type.startsWith("multipart/form-data")) {
			parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), req);
		} else if (body.length > 0) {
			parseForm(new String(body, StandardCharsets.UTF_8), req.params);
		}
		for (String prefix : new String[] { "/website-mg/", "/web/", "/mg/" }) {
			if (path.startsWith(prefix)) {
				req.path = path.substring(prefix.length());
				break;
			}
		}
		Api api = req.path == null ? null : routes.get(req.path);
		if (api == null && req.path != null && req.path.endsWith(".do")) {
			api = routes.get(req.path.substring(0, req.path.length() - 3));
		}
		if (api == null && req.path != null) {
			api = routes.get(req.path + ".do");
		}
		byte[] reply;
		String contentType = "application/json;charset=UTF-8";
		int status = 200;
		if (api == null) {
			log(method + " " + path + " -> 404");
			status = 404;
			reply = ("no endpoint " + path).getBytes(StandardCharsets.UTF_8);
		} else {
			try {
				Object result = api.handle(req);
				if (result instanceof byte[]) {
					reply = (byte[]) result;
					contentType = "application/octet-stream";
				} else {
					reply = (result instanceof String ? (String) result : gson.toJson(result))
							.getBytes(StandardCharsets.UTF_8);
				}
				String text = result instanceof byte[] ? reply.length + " bytes" : new String(reply, StandardCharsets.UTF_8);
				log(method + " " + path + " " + req.params + " -> " + text.substring(0, Math.min(text.length(), 300)));
			} catch (Exception e) {
				log(method + " " + path + " -> 500 " + e);
				status = 500;
				reply = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
			}
		}
		String head = "HTTP/1.1 " + status + (status == 200 ? " OK" : " Error") + "\r\nContent-Type: " + contentType
				+ "\r\nContent-Length: " + reply.length + "\r\n\r\n";
		out.write(head.getBytes(StandardCharsets.US_ASCII));
		out.write(reply);
		out.flush();
	}

	private static void parseForm(String form, Map<String, String> into) throws IOException {
		for (String pair : form.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
			into.put(k, v);
		}
	}

	private static void parseMultipart(byte[] body, String boundary, Request req) {
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length + 2;
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			int next = indexOf(body, delim, start);
			if (headEnd < 0 || next < 0) {
				break;
			}
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			byte[] data = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);
			String name = attr(head, "name");
			String file = attr(head, "filename");
			if (file != null) {
				req.files.put(name, data);
				req.fileNames.put(name, file);
			} else if (name != null) {
				req.params.put(name, new String(data, StandardCharsets.UTF_8));
			}
			pos = next;
		}
	}

	private static String attr(String head, String key) {
		int i = head.indexOf(" " + key + "=\"");
		if (i < 0) {
			i = head.indexOf(";" + key + "=\"");
		}
		if (i < 0) {
			return null;
		}
		int from = i + key.length() + 3;
		return head.substring(from, head.indexOf('"', from));
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer: for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) >= 0) {
			if (c == '\n') {
				break;
			}
			if (c != '\r') {
				b.write(c);
			}
		}
		if (c < 0 && b.size() == 0) {
			return null;
		}
		return new String(b.toByteArray(), StandardCharsets.UTF_8);
	}

	private static Map<String, String> readHeaders(InputStream in) throws IOException {
		Map<String, String> h = new LinkedHashMap<String, String>();
		String line;
		while ((line = readLine(in)) != null && !line.isEmpty()) {
			int c = line.indexOf(':');
			if (c > 0) {
				h.put(line.substring(0, c).trim().toLowerCase(Locale.ROOT), line.substring(c + 1).trim());
			}
		}
		return h;
	}

	private static byte[] readN(InputStream in, int n) throws IOException {
		byte[] b = new byte[n];
		int off = 0;
		while (off < n) {
			int r = in.read(b, off, n - off);
			if (r < 0) {
				throw new IOException("short body");
			}
			off += r;
		}
		return b;
	}
}
