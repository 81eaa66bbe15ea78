/*
 * Test HTTP client: send first makes sure the test application runs, then makes one request to it,
 * with an optional body. It keeps the status, the body decoded as UTF-8, and the connection, so
 * callers can also read headers.
 */
package com.torvimex.test;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A request to the test application, with its status, content type, headers and body.
 */
public class Http {

	public int status;
	public String body;
	public HttpURLConnection conn;

	public static Http get(String path) throws Exception {
		return send(path, null, null);
	}

	public static Http send(String path, String contentType, byte[] content) throws Exception {
		TestApp.start();
		Http http = new Http();
		http.conn = (HttpURLConnection) new URL("http://localhost:18080" + path).openConnection();
		if (content != null) {
			http.conn.setDoOutput(true);
			http.conn.setRequestProperty("Content-Type", contentType);
			try (OutputStream out = http.conn.getOutputStream()) {
				out.write(content);
			}
		}
		http.status = http.conn.getResponseCode();
		// HttpURLConnection throws from getInputStream for error statuses, so codes of 400 and up
		// are read from the error stream. That stream may be null when the server sent no body.
		InputStream in = http.status < 400 ? http.conn.getInputStream() : http.conn.getErrorStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		if (in != null) {
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;) {
				bytes.write(buffer, 0, n);
			}
			in.close();
		}
		http.body = bytes.toString("UTF-8");
		return http;
	}
}
