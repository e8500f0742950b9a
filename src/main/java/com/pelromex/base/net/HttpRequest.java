/*
 * Holds one process-wide instance with its own copy of the url list. init replaces that instance,
 * and getDefaultHttpRequest makes an empty one if init has not run, in which case startPost
 * returns null at once. startPost tries each url in turn; post sends the body once and returns the
 * response text on status 200, or null on any other status or exception, which moves the loop on
 * to the next url.
 */
package com.pelromex.base.net;

import android.content.Context;

import com.pelromex.base.util.DLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * The single transport of BaseNet: POSTs a JSON body to the server urls in order (main, then
 * back-up) and returns the first answer with status 200.
 */
public class HttpRequest {

	private static final String TAG = "HttpRequest";
	private static final int TIMEOUT = 15 * 1000;

	private static HttpRequest defaultRequest = null;

	private final ArrayList<String> urls;

	private HttpRequest(ArrayList<String> urls) {
		this.urls = urls;
	}

	public static synchronized void init(Context context, ArrayList<String> urls) {
		// The list is copied so later changes to the caller's list don't alter which urls are
		// tried.
		defaultRequest = new HttpRequest(urls == null ? new ArrayList<String>() : new ArrayList<String>(urls));
	}

	public static synchronized HttpRequest getDefaultHttpRequest() {
		if (defaultRequest == null) {
			defaultRequest = new HttpRequest(new ArrayList<String>());
		}
		return defaultRequest;
	}

	/**
	 * Synchronous: call it off the main thread. Returns the response body, or null when every url
	 * fails.
	 */
	public String startPost(String jsonBody) {
		for (String url : urls) {
			// Null or empty entries are skipped without a request.
			if (url == null || url.length() == 0) {
				continue;
			}
			String result = post(url, jsonBody);
			if (result != null) {
				return result;
			}
		}
		return null;
	}

	private String post(String url, String body) {
		HttpURLConnection conn = null;
		try {
			// Encoded before connecting so the exact byte count is known for fixed-length
			// streaming mode.
			byte[] data = body.getBytes("UTF-8");
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			conn.setFixedLengthStreamingMode(data.length);
			OutputStream out = conn.getOutputStream();
			try {
				out.write(data);
			} finally {
				out.close();
			}
			// Reading the status completes the request. The body of a non-200 answer is not read.
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				DLog.d(TAG, "post " + url + " status " + code);
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try {
				byte[] buf = new byte[4096];
				int n;
				while ((n = in.read(buf)) > 0) {
					bytes.write(buf, 0, n);
				}
			} finally {
				in.close();
			}
			return new String(bytes.toByteArray(), "UTF-8");
		} catch (Exception e) {
			DLog.e(TAG, "post " + url, e);
			return null;
		} finally {
			if (conn != null) {
				// Runs on success and failure alike, releasing the connection for each url tried.
				conn.disconnect();
			}
		}
	}
}
