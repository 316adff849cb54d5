package com.elvalin.util;

import org.json.JSONObject;

public interface HTTPResponseListener {
	public Boolean setPostStatus(JSONObject responseString, String Url, int responseCode);
	public Boolean setGetStatus(JSONObject responseString, String Url, int responseCode);
}
