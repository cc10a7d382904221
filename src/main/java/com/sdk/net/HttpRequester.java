/*
 * Sends form-encoded HTTP POST requests and returns the response body as a UTF-8 string, or an
 * empty string on any failure. postWithParams encodes a map through buildQuery and then shares
 * doPost with post. Both public methods retry up to maxAttempts times while the result is empty.
 */
package com.sdk.net;

import android.net.Uri;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public class HttpRequester {

	private int retries = 3;
	private int retryDelayMillis = 1000;
	/**
	 * Tries per call; 1 means a single request and no retry.
	 */
	public int maxAttempts = 1;

	public String postWithParams(String url, Map<String, String> params,
			String userAgent) {
		String result = "";
		for (int i = 0; i < maxAttempts; i++) {
			result = doPostWithParams(url, params, userAgent);
			if (!TextUtils.isEmpty(result)) {
				break;
			}
			try {
				// Waits retryDelayMillis times the attempt index after an empty result: 0 ms after
				// attempt 0, 1000 ms after attempt 1, 2000 ms after attempt 2.
				Thread.sleep(retryDelayMillis * i);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public String post(String url, String params, String userAgent) {
		String result = "";
		for (int i = 0; i < maxAttempts; i++) {
			result = doPost(url, params, userAgent);
			if (!TextUtils.isEmpty(result)) {
				break;
			}
			try {
				Thread.sleep(retryDelayMillis * i);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	private String doPost(String url, String params, String userAgent) {
		// An empty body means no request is made and the result is empty.
		if(TextUtils.isEmpty(params)) {
			return "";
		}
		PrintWriter out = null;
		String result = "";
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url)
					.openConnection();
			conn.setRequestProperty("accept", "*/*");
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			conn.setRequestProperty("connection", "Keep-Alive");
			conn.setRequestMethod("POST");
            conn.setRequestProperty("charset", "utf-8");
			if (!TextUtils.isEmpty(userAgent))
				conn.setRequestProperty("User-Agent", userAgent);
			conn.setUseCaches(false);
			conn.setDoOutput(true);
			conn.setDoInput(true);
            conn.setReadTimeout(30000);
            conn.setConnectTimeout(10000);
			conn.connect();
			if (!params.trim().equals("")) {
				out = new PrintWriter(conn.getOutputStream());
				out.print(params);
				out.flush();
			}
			// Completes the request before reading; getInputStream throws IOException for HTTP
			// error statuses, which lands in the catch and yields an empty string.
			conn.getResponseCode();
			byte[] bytes = readAll(conn.getInputStream());
			result = new String(bytes, "UTF-8");
			return result;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (out != null)
					out.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	private String doPostWithParams(String url, Map<String, String> params,
			String userAgent) {
		String urlDecoded = buildQuery(params);
		return doPost(url, urlDecoded, userAgent);
	}

	/**
	 * Reads to end of stream in 1 KB chunks.
	 */
	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		byte[] bytes = new byte[1024];
		int n;
		while ((n = in.read(bytes)) != -1) {
			byteArrayOutputStream.write(bytes, 0, n);
		}
		return byteArrayOutputStream.toByteArray();
	}

	/**
	 * Encodes each entry with Uri.Builder; e.g. {a: "1 2"} becomes "a=1%202". Order follows the
	 * map's iteration. A null or empty map gives an empty string, so doPost sends nothing.
	 */
	private static String buildQuery(Map<String, String> params) {
		String query = "";
		if (params != null && params.isEmpty() == false) {
			Uri.Builder builder = new Uri.Builder();
			Iterator<Entry<String, String>> ei = params.entrySet().iterator();
			while (ei.hasNext()) {
				Entry<String, String> entry = ei.next();
				builder.appendQueryParameter(entry.getKey(), entry.getValue());
			}
			// drop the leading '?' of the built query
			query = builder.toString().substring(1);
		}
		return query;
	}
}
