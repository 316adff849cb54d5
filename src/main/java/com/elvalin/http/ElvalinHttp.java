/*
 * Turns off automatic redirect following for every HttpURLConnection in the process, before any
 * request is made.
 */
package com.elvalin.http;

import android.content.Context;

import java.net.HttpURLConnection;

/**
 * The app's one-time HTTP set-up, done before the first screen.
 */
public class ElvalinHttp {

    /**
     * The requests read redirects themselves (HttpPost logs a 302's Location), so connections do
     * not follow them.
     */
    public static void setup(Context context) {
        // setFollowRedirects is static, so it changes the default for every connection created
        // afterwards, including connections opened by library code.
        HttpURLConnection.setFollowRedirects(false);
    }
}
