/*
 * Stand-in for xUtils3's org.xutils.http.RequestParams (outside code that no registry serves):
 * a request's URL, its form fields and files, and its timeout.
 */
package org.xutils.http;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {

	/** One form field: a text value, or a file or stream to upload. */
	public static class Part {
		public final String name;
		public final String value;
		public final File file;
		public final InputStream stream;
		public final String contentType;
		public final String fileName;

		Part(String name, String value, File file, InputStream stream, String contentType, String fileName) {
			this.name = name;
			this.value = value;
			this.file = file;
			this.stream = stream;
			this.contentType = contentType;
			this.fileName = fileName;
		}

		public boolean isFile() {
			return file != null || stream != null;
		}
	}

	private final String uri;
	private final List<Part> parts = new ArrayList<Part>();
	private int connectTimeout = 15000;

	public RequestParams(String uri) {
		this.uri = uri;
	}

	public String getUri() {
		return uri;
	}

	public void addBodyParameter(String name, String value) {
		parts.add(new Part(name, value, null, null, null, null));
	}

	public void addBodyParameter(String name, File file) {
		parts.add(new Part(name, null, file, null, "application/octet-stream", file == null ? null : file.getName()));
	}

	public void addBodyParameter(String name, InputStream stream, String contentType, String fileName) {
		parts.add(new Part(name, null, null, stream, contentType, fileName));
	}

	public List<Part> getParts() {
		return parts;
	}

	public boolean isMultipart() {
		for (Part p : parts) {
			if (p.isFile()) {
				return true;
			}
		}
		return false;
	}

	public int getConnectTimeout() {
		return connectTimeout;
	}

	public void setConnectTimeout(int connectTimeout) {
		this.connectTimeout = connectTimeout;
	}

	@Override
	public String toString() {
		return uri;
	}
}
