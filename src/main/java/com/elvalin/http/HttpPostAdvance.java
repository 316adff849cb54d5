/*
 * Runs the same POST as HttpPost, but returns the raw reply text rather than a parsed object.
 * getResponse builds the URL with the app parameters, sends the headers and optional body, stores
 * the status code and reads the body into a string. That string, or null on any exception, goes to
 * the listener's postJsonParseing on the worker thread. The array that call returns then reaches
 * postUiChanges on the main thread, along with mRef and the status code. Heavy parsing stays off
 * the main thread and UI work stays on it.
 */
package com.elvalin.http;

import android.os.AsyncTask;
import android.util.Log;

import com.elvalin.interfaces.HttpResponseListenerAdvance;
import com.elvalin.util.FCUtils;
import com.elvalin.util.LoggerUtils;
import com.elvalin.util.FCConstants;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;

public class HttpPostAdvance extends AsyncTask<String, Void, Object[]> {

	private HttpResponseListenerAdvance mListener;
	String mRef = "", contentType = "";
	/**
	 * Stays -1 when the status code could not be read. Both listener calls receive this value.
	 */
	int mResponseCode = -1;

	public HttpPostAdvance(HttpResponseListenerAdvance listener, String ref) {
		mListener = listener;
		mRef = ref;
	}

	public HttpPostAdvance(HttpResponseListenerAdvance listener, String ref, String content_type) {
		mListener = listener;
		mRef = ref;
		contentType = content_type;
	}

	/**
	 * With no listener, doInBackground returns null and onPostExecute calls nothing.
	 */
	public HttpPostAdvance(String ref, String content_type) {
		mRef = ref;
		contentType = content_type;

	}

	@Override
	protected Object[] doInBackground(String... path) {
		// finalResult is either the reply body as a String or null.
		Object finalResult = getResponse(path);
		// The listener parses here, off the main thread, and gets null when the request failed.
		// Built without a listener, the result is dropped.
		if (mListener == null)
			return null;
		return mListener.postJsonParseing(finalResult, mRef, mResponseCode);
	}

	@Override
	protected void onPostExecute(Object[] result) {
		super.onPostExecute(result);
		if (mListener != null)
			mListener.postUiChanges(result, mRef, mResponseCode);
	}

	/**
	 * Returns the body text, or null on any exception. That includes error statuses, because
	 * getInputStream throws for them.
	 */
	private Object getResponse(String[] path) {
		Object finalResult = null;
		String charset = "UTF-8";

		HttpsURLConnection conn_s = null;
		HttpURLConnection conn_us = null;
		try {
			String param = "fcAppType=ElvalinAndroid&fcChannel=11&fcversion=" + FCUtils.getAppVersionCode();
			if (path[0].contains("?"))
				param = "&" + param;
			else
				param = "?" + param;

			URL url = new URL(path[0] + param);
			if (FCUtils.isHTTPS())
				conn_s = (HttpsURLConnection) url.openConnection();
			else
				conn_us = (HttpURLConnection) url.openConnection();

			if (FCUtils.isHTTPS()) {
				conn_s.setConnectTimeout(20000);
				conn_s.setReadTimeout(20000);
				conn_s.setRequestMethod("POST");
			} else {
				conn_us.setConnectTimeout(20000);
				conn_us.setReadTimeout(20000);
				conn_us.setRequestMethod("POST");
			}

			if (FCUtils.isHTTPS()) {
				// path needs at least three entries (URL, cookie, CSRF token); otherwise the
				// exception is caught and null is returned.
				conn_s.addRequestProperty("Cookie", path[1]);
				conn_s.addRequestProperty("csrfRequestIdentifier", path[2]);
			} else {
				conn_us.addRequestProperty("Cookie", path[1]);
				conn_us.addRequestProperty("csrfRequestIdentifier", path[2]);

			}
			if (FCUtils.isHTTPS()) {
				conn_s.setDoInput(true);
				conn_s.setDoOutput(true);
				conn_s.addRequestProperty("originFrom", "elvalin");
			}

			else {
				conn_us.setDoInput(true);
				conn_us.setDoOutput(true);
				conn_us.addRequestProperty("originFrom", "elvalin");

			}

			if (contentType != "") {
				if (FCUtils.isHTTPS()) {
					conn_s.setRequestProperty("content-type", contentType);
					conn_s.setRequestProperty("accept", contentType);
				} else {
					conn_us.setRequestProperty("content-type", contentType);
					conn_us.setRequestProperty("accept", contentType);
				}
			}

			// The request body is passed as the fourth parameter
			if (path.length > 3) {

				// The body goes out as UTF-8.
				LoggerUtils.logWarn("HTTP POST Request body", path[3]);
				DataOutputStream wr = null;
				if (FCUtils.isHTTPS()) {
					wr = new DataOutputStream(conn_s.getOutputStream());
					wr.write(path[3].getBytes(charset));
				} else {
					wr = new DataOutputStream(conn_us.getOutputStream());
					wr.write(path[3].getBytes(charset));
				}

				wr.flush();
				wr.close();
			}

			LoggerUtils.logWarn("HTTP POST Request", url.toString());
			if (FCUtils.isHTTPS())
				conn_s.connect();
			else {
				conn_us.connect();
			}

			try {
				if (FCUtils.isHTTPS())
					mResponseCode = conn_s.getResponseCode();
				else
					mResponseCode = conn_us.getResponseCode();
				LoggerUtils.logWarn("HTTP POST Response Code:", mResponseCode + "");
			} catch (SSLPeerUnverifiedException ex) {
				LoggerUtils.logWarn("Exception", Log.getStackTraceString(ex));
			} catch (IOException ex) {
				LoggerUtils.logWarn("Exception", Log.getStackTraceString(ex));
				LoggerUtils.logWarn("HTTP POST Response Code(2):", mResponseCode + "");
			}

			BufferedReader reader = null;
			if (FCUtils.isHTTPS())
				reader = new BufferedReader(new InputStreamReader(conn_s.getInputStream(), charset));
			else
				reader = new BufferedReader(new InputStreamReader(conn_us.getInputStream(), charset));
			StringBuilder out = new StringBuilder();
			String line;

			while ((line = reader.readLine()) != null) {
				out.append(line);
			}
			// The reader is closed once the whole body has been read.
			reader.close();

			String output = out.toString();
			if (mResponseCode == 302)
				if (FCUtils.isHTTPS())
					LoggerUtils.logWarn("HTTP POST Redirect", conn_s.getHeaderField("Location"));
				else
					LoggerUtils.logWarn("HTTP POST Redirect", conn_us.getHeaderField("Location"));
			// The text is passed on unparsed, so an empty body reaches the listener as "" rather
			// than null.
			finalResult = output;
			LoggerUtils.logWarn("HTTP POST Response", finalResult.toString());

			if (FCUtils.isHTTPS())
				conn_s.disconnect();
			else
				conn_us.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return finalResult;
	}

}
