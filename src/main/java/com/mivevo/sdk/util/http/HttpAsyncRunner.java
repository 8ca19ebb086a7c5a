/*
 * Runs one blocking HttpURLConnection request per call on a new thread and hands the outcome back
 * through a Handler bound to the main looper. request starts the thread, openUrl builds the GET
 * query or the POST body and checks the status, and readAll collects the body bytes; calls share
 * no state. For each call, either onComplete or onIOException is posted, never both.
 */
package com.mivevo.sdk.util.http;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Runs an HTTP request on a background thread and reports the result to the listener on the
 * main thread.
 */
public class HttpAsyncRunner {

	/**
	 * "POST" sends the parameters as a form body; any other method is a GET with the parameters
	 * appended to the query. The listener gets the body for HTTP 200, null for any other status,
	 * or the IOException when the connection fails.
	 */
	public static void request(final String url, final HttpParameters params, final String method, final HttpRequestListener listener) {
		// Bound to the main looper, not the caller's, so callbacks land on the main thread even
		// when request is called from a background thread.
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			public void run() {
				try {
					// Only IOException is caught here; each outcome is posted once to the main
					// thread.
					final String response = openUrl(url, params, method);
					mainHandler.post(new Runnable() {
						public void run() {
							listener.onComplete(response);
						}
					});
				} catch (final IOException e) {
					mainHandler.post(new Runnable() {
						public void run() {
							listener.onIOException(e);
						}
					});
				}
			}
		}).start();
	}

	private static String openUrl(String url, HttpParameters params, String method) throws IOException {
		String form = (params == null) ? "" : params.encode();
		boolean isPost = "POST".equalsIgnoreCase(method);
		if (!isPost && form.length() > 0) {
			// A url ending in ?a=1 with form b=2 becomes ...?a=1&b=2; a url without ? gets one
			// instead.
			url += (url.indexOf('?') < 0 ? "?" : "&") + form;
		}

		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			if (isPost) {
				byte[] body = form.getBytes("UTF-8");
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				// Fixed-length streaming sends a known Content-Length instead of buffering. It
				// must be set before getOutputStream and match the bytes written.
				conn.setFixedLengthStreamingMode(body.length);
				OutputStream out = conn.getOutputStream();
				try {
					out.write(body);
				} finally {
					out.close();
				}
			}
			// Any status other than 200, including other 2xx codes, yields null; the finally still
			// disconnects.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			return readAll(conn.getInputStream());
		} finally {
			conn.disconnect();
		}
	}

	private static String readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, n);
			}
			// The body is always decoded as UTF-8, whatever charset the response declares.
			return bytes.toString("UTF-8");
		} finally {
			in.close();
		}
	}
}
