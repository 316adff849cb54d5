/*
 * Stand-in for Crashlytics crash reporting, an outside service that no registry here serves. It
 * only logs what the app hands it.
 */
package com.crashlytics.android;

import android.content.Context;
import android.util.Log;

public class Crashlytics {
    private static final String TAG = "Crashlytics";

    public static void start(Context context) {
        Log.i(TAG, "start: " + context.getClass().getSimpleName());
    }

    public static void setString(String key, String value) {
        Log.i(TAG, key + " = " + value);
    }
}
