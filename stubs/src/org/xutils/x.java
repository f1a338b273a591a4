/*
 * Stand-in for xUtils3's org.xutils.x (outside code that no registry serves): x.http() makes the
 * real HTTP request (form or multipart) on a worker thread with HttpURLConnection, which follows
 * the JVM's standard proxy settings, and hands the reply body to the callback on the main thread.
 */
package org.xutils;

import android.os.Handler;
import android.os.Looper;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class x {

	private static final HttpManager HTTP = new HttpManager();

	private x() {
	}

	public static HttpManager http() {
		return HTTP;
	}

	public static final class HttpManager {
		private final ExecutorService pool = Executors.newCachedThreadPool();

		/**
		 * get and post return nothing in this stub, unlike xUtils3, where they return a
		 * Callback.Cancelable for the request.
		 */
		public void get(RequestParams params, Callback.CommonCallback<String> callback) {
			send("GET", params, callback);
		}

		public void post(RequestParams params, Callback.CommonCallback<String> callback) {
			send("POST", params, callback);
		}

		private void send(final String method, final RequestParams params,
				final Callback.CommonCallback<String> callback) {
			final Handler main = new Handler(Looper.getMainLooper());
			pool.execute(new Runnable() {
				@Override
				public void run() {
					String body = null;
					Throwable error = null;
					try {
						body = request(method, params);
					} catch (Throwable e) {
						error = e;
					}
					final String result = body;
					final Throwable ex = error;
					main.post(new Runnable() {
						@Override
						public void run() {
							// isOnCallback is always false in this stub, and an exception thrown
							// by onSuccess is not passed to onError. In xUtils3, such an exception
							// goes to onError with isOnCallback set to true.
							try {
								if (ex == null) {
									callback.onSuccess(result);
								} else {
									callback.onError(ex, false);
								}
							} finally {
								callback.onFinished();
							}
						}
					});
				}
			});
		}

		private static String request(String method, RequestParams params) throws IOException {
			String uri = params.getUri();
			byte[] payload = null;
			String contentType = null;
			if (params.isMultipart()) {
				String boundary = "----xutils" + System.nanoTime();
				contentType = "multipart/form-data; boundary=" + boundary;
				payload = multipart(params, boundary);
			} else if (!params.getParts().isEmpty()) {
				String form = form(params);
				if ("GET".equals(method)) {
					uri += (uri.contains("?") ? "&" : "?") + form;
				} else {
					contentType = "application/x-www-form-urlencoded; charset=UTF-8";
					payload = form.getBytes(StandardCharsets.UTF_8);
				}
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
			conn.setConnectTimeout(params.getConnectTimeout());
			conn.setReadTimeout(params.getConnectTimeout());
			conn.setRequestMethod(method);
			if (payload != null) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", contentType);
				conn.setFixedLengthStreamingMode(payload.length);
				OutputStream out = conn.getOutputStream();
				out.write(payload);
				out.close();
			}
			int code = conn.getResponseCode();
			if (code >= 300) {
				throw new IOException("HTTP " + code + " " + uri);
			}
			return new String(readAll(conn.getInputStream()), StandardCharsets.UTF_8);
		}

		private static String form(RequestParams params) throws IOException {
			StringBuilder sb = new StringBuilder();
			for (RequestParams.Part p : params.getParts()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(p.name, "UTF-8")).append('=')
						.append(URLEncoder.encode(p.value == null ? "" : p.value, "UTF-8"));
			}
			return sb.toString();
		}

		private static byte[] multipart(RequestParams params, String boundary) throws IOException {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			for (RequestParams.Part p : params.getParts()) {
				StringBuilder head = new StringBuilder("--").append(boundary).append("\r\n")
						.append("Content-Disposition: form-data; name=\"").append(p.name).append('"');
				if (p.isFile()) {
					head.append("; filename=\"").append(p.fileName == null ? "file" : p.fileName).append("\"\r\n")
							.append("Content-Type: ").append(p.contentType == null ? "application/octet-stream" : p.contentType);
				}
				head.append("\r\n\r\n");
				out.write(head.toString().getBytes(StandardCharsets.UTF_8));
				if (p.file != null) {
					out.write(readAll(new FileInputStream(p.file)));
				} else if (p.stream != null) {
					out.write(readAll(p.stream));
				} else if (p.value != null) {
					out.write(p.value.getBytes(StandardCharsets.UTF_8));
				}
				out.write("\r\n".getBytes(StandardCharsets.UTF_8));
			}
			out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
			return out.toByteArray();
		}

		private static byte[] readAll(InputStream in) throws IOException {
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) > 0) {
					out.write(buf, 0, n);
				}
				return out.toByteArray();
			} finally {
				in.close();
			}
		}
	}
}
