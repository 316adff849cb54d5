/*
 * Performs the same GET request as HttpGet but splits the handling into two listener calls.
 * doInBackground fetches the result through getResponse and passes it, still on the background
 * thread, to the listener's getJsonParseing. The Object array that method returns goes to
 * getUiChanges on the UI thread in onPostExecute. getResponse yields a JSONObject on success and,
 * on any exception, a String holding whatever body text was read. Listeners can therefore tell
 * failure by type, as MissionListAdapter does.
 */
package com.elvalin.http;

import android.os.AsyncTask;
import android.util.Log;

import com.elvalin.interfaces.HttpResponseListenerAdvance;
import com.elvalin.util.FCUtils;
import com.elvalin.util.LoggerUtils;
import com.elvalin.util.FCConstants;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetAdvance extends AsyncTask<String, Void, Object[]> {

	private HttpResponseListenerAdvance mListener;
	String mRef = "";
	/**
	 * Set in getResponse and passed to both listener calls. It stays -1 when no status was read.
	 */
	int mResponseCode = -1;

	public HttpGetAdvance(HttpResponseListenerAdvance listener, String callRef) {
		mListener = listener;
		mRef = callRef;
	}

	@Override
	protected Object[] doInBackground(String... params) {
		// Parsing happens here, on the background thread. Anything the listener does to views has
		// to be posted to the UI thread, as MissionListAdapter does with runOnUiThread.
		Object finalResult = getResponse(params);
		return mListener.getJsonParseing(finalResult, mRef, mResponseCode);
	}

	/**
	 * params follows HttpGet's layout: the URL, then the optional cookie and CSRF header values,
	 * then extra pairs from index 3 onward.
	 */
	protected Object getResponse(String... params) {
		StringBuilder inputParams = new StringBuilder();
		StringBuilder sb = new StringBuilder();
		Object finalResult = null;

		try {
			// The ardeal reference gets no app parameters, only params[0] and any extra pairs.
			if (mRef.equals(FCConstants.BASE_URL + "/app/ardeal")) {
				inputParams = new StringBuilder();
				System.out.println("hi");
			} else {
				if (params[0].contains("?")) {
					inputParams = new StringBuilder("&fcAppType=ElvalinAndroid&fcChannel=11&fcversion="
							+ FCUtils.getAppVersionCode());

				} else {
					// With no query string, the app parameters start one. For example, base/x
					// becomes base/x?fcAppType=ElvalinAndroid&fcChannel=11&fcversion=<code>.
					inputParams = new StringBuilder("?fcAppType=ElvalinAndroid&fcChannel=11&fcversion="
							+ FCUtils.getAppVersionCode());
				}
			}

			// Example: {base/x, c, t, k=v} becomes
			// base/x?fcAppType=ElvalinAndroid&fcChannel=11&fcversion=<code>&k=v, and both headers
			// are sent.
			for (int i = 3; i < params.length; i++) {
				inputParams.append("&" + params[i]);
			}

			URL url = new URL(params[0] + inputParams);
			HttpURLConnection conn;
			if (FCUtils.isHTTPS()) {
				conn = (HttpsURLConnection) url.openConnection();
			} else {
				conn = (HttpURLConnection) url.openConnection();
			}

			// Only the fb sign-in URL gets a 60-second connect timeout. Reads always time out
			// after 20 seconds.
			if (url.toString().contains(FCConstants.BASE_URL + "/social/auth/fb/signin")) {
				conn.setConnectTimeout(60 * 1000);
				conn.setReadTimeout(20000);
			} else {
				conn.setConnectTimeout(20000);
				conn.setReadTimeout(20000);
			}
			conn.setRequestMethod("GET");

			// Both headers are sent only when params has more than two entries.
			if (params.length > 2) {
				conn.addRequestProperty("Cookie", params[1]);

				conn.addRequestProperty("csrfRequestIdentifier", params[2]);
			}

			LoggerUtils.logWarn("HTTP GET Request", url.toString());

			conn.connect();
			try {
				mResponseCode = conn.getResponseCode();
				LoggerUtils.logWarn("HTTP GET Response Code:", "" + mResponseCode);
			} catch (SSLPeerUnverifiedException e) {
				LoggerUtils.logWarn("Exception", Log.getStackTraceString(e));
			} catch (IOException e) {
				LoggerUtils.logWarn("Exception", Log.getStackTraceString(e));
				LoggerUtils.logWarn("HTTP GET Response Code(2):", "" + mResponseCode);
			}
			// A failure while reading the status is only logged. If getInputStream throws, the
			// catch below returns "" because nothing has been read yet.
			InputStream inputStream = conn.getInputStream();
			if (inputStream != null) {
				BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
				String line = "";
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
				if (!mRef.equals(FCConstants.BASE_URL + "/social/auth/google/signin")
						|| !mRef.equals(FCConstants.BASE_URL + "/social/auth/fb/signin")) {
					// A non-object body is parsed as an array and wrapped under "array". If it is
					// neither, the JSONException reaches the outer catch, which returns the raw
					// body text.
					try {
						finalResult = new JSONObject(sb.toString());
					} catch (JSONException e) {
						finalResult = new JSONObject();
						((JSONObject) finalResult).put("array", new JSONArray(sb.toString()));
					}
				}
				if (finalResult != null) {
					LoggerUtils.logWarn("HTTP Get Response", finalResult.toString());
				}
				// Stores the first space-separated token of set-cookie under "Cookie", e.g.
				// "id=abc; Path=/" gives "id=abc;".
				if (mRef.equals(FCConstants.BASE_URL + "/rest/session/create")) {
					((JSONObject) finalResult).put("Cookie", conn.getHeaderField("set-cookie").split(" ")[0]);
				}
			} else {
				LoggerUtils.logWarn("HTTP Get Response", "Nothing");
			}
			conn.disconnect();
		} catch (Exception e) {
			LoggerUtils.logWarn("Exception", Log.getStackTraceString(e));
			// On failure the raw body read so far is handed on as a String
			finalResult = sb.toString();
		}

		return finalResult;
	}

	/**
	 * Receives getJsonParseing's return value unchanged, which is null when the listener is
	 * MissionListAdapter.
	 */
	@Override
	protected void onPostExecute(Object[] finalResult) {
		super.onPostExecute(finalResult);
		Log.e("~~~~~~~~~~~~~~~~~~~~~~~~~~~", "HttpGetAdvance onPostExecute");
		mListener.getUiChanges(finalResult, mRef, mResponseCode);
	}
}
