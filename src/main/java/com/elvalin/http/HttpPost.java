/*
 * Sends an HTTP POST on a background thread and hands the reply, parsed as a JSONObject, to a
 * listener on the main thread. doInBackground takes positional strings (URL, cookie, CSRF token
 * and an optional body), adds the app's query parameters, and opens an HTTPS or plain connection
 * as FCUtils.isHTTPS() decides. It then writes the body and reads the whole reply into one string
 * before parsing it. The response code is kept in a field so that onPostExecute can pass it, with
 * the result and mRef, to the listener. Any exception leaves the result null.
 */
package com.elvalin.http;

import android.os.AsyncTask;
import android.util.Log;

import com.elvalin.util.FCUtils;
import com.elvalin.util.HTTPResponseListener;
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

import org.json.JSONObject;

public class HttpPost extends AsyncTask<String, Void, JSONObject> {

	private HTTPResponseListener mListener;
	/**
	 * mRef goes back to the listener so it can tell replies apart. While contentType keeps its
	 * default, no content-type or accept header is set.
	 */
	String mRef = "", contentType = "";
	/**
	 * Stays -1 when reading the status code throws, so listeners can see that no code arrived.
	 */
	int mResponseCode = -1;

	public HttpPost(HTTPResponseListener listener, String ref) {
		mListener = listener;
		mRef = ref;
	}

	public HttpPost(HTTPResponseListener listener, String ref, String content_type) {
		mListener = listener;
		mRef = ref;
		contentType = content_type;
	}

	/**
	 * With no listener, onPostExecute delivers nothing.
	 */
	public HttpPost(String ref, String content_type) {
		mRef = ref;
		contentType = content_type;

	}

	@Override
	protected JSONObject doInBackground(String... path) {
		JSONObject finalResult = null;
		if (mRef.equals(FCConstants.BASE_URL + "/rest/signup"))
			System.out.println("hello");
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
			// Each later step picks a reference by calling isHTTPS() again, so that call must
			// return the same value for the whole request; the unused reference stays null.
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
				// path[1] and path[2] must be present; fewer arguments throw, the outer catch
				// takes the exception and the result is null.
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

				// The body goes out as UTF-8. Opening the output stream already starts the request.
				LoggerUtils.logWarn("HTTP POST Request body", path[3]);
				DataOutputStream wr = null;
				if (FCUtils.isHTTPS()) {
					wr = new DataOutputStream(conn_s.getOutputStream());
					wr.write(path[3].getBytes(charset));
				} else {
					wr = new DataOutputStream(conn_us.getOutputStream());
					wr.write(path[3].getBytes(charset));
				}

				// Flushing before close makes sure the whole body is handed to the connection.
				wr.flush();
				wr.close();
			}

			LoggerUtils.logWarn("HTTP POST Request", url.toString());
			// The connection is already open once the output stream was taken, and connect() then
			// has no effect.
			if (FCUtils.isHTTPS())
				conn_s.connect();
			else {
				conn_us.connect();
			}

			// A failure here is only logged, and reading the body is still tried, so mResponseCode
			// may stay -1.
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
			// HttpURLConnection throws from getInputStream for error statuses (400 and up), so
			// such replies end in the outer catch with a null result.
			if (FCUtils.isHTTPS())
				reader = new BufferedReader(new InputStreamReader(conn_s.getInputStream(), charset));
			else
				reader = new BufferedReader(new InputStreamReader(conn_us.getInputStream(), charset));
			StringBuilder out = new StringBuilder();
			String line;

			// readLine drops line breaks, so a multi-line JSON reply is joined into one line
			// before parsing.
			while ((line = reader.readLine()) != null) {
				out.append(line);
			}

			String output = out.toString();
			if (mResponseCode == 302)
				if (FCUtils.isHTTPS())
					LoggerUtils.logWarn("HTTP POST Redirect", conn_s.getHeaderField("Location"));
				else
					LoggerUtils.logWarn("HTTP POST Redirect", conn_us.getHeaderField("Location"));
			// A body that is not a JSON object throws JSONException and the method returns null.
			finalResult = new JSONObject(output);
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

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		// onPostExecute runs on the main thread, so the listener may touch views. It is called
		// even when the result is null.
		if (mListener != null)
			mListener.setPostStatus(result, mRef, mResponseCode);
	}
}
