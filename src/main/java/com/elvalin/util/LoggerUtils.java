package com.elvalin.util;

import android.util.Log;

public class LoggerUtils {
    public static void logVerbose(String name, String msg) {
        if (FCConstants.IS_DISPLAY_LOGS)
            Log.v(name, msg);
    }

    public static void logDebug(String name, String msg) {
        if (FCConstants.IS_DISPLAY_LOGS)
            Log.d(name, msg);
    }

    public static void logInfo(String name, String msg) {
        if (FCConstants.IS_DISPLAY_LOGS)
            Log.i(name, msg);
    }

    public static void logWarn(String name, String msg) {
        if (FCConstants.IS_DISPLAY_LOGS)
            Log.w(name, msg);
    }

    public static void logWtf(String name, String msg) {
        if (FCConstants.IS_DISPLAY_LOGS)
            Log.wtf(name, msg);
    }
}
