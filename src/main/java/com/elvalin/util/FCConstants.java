package com.elvalin.util;

import com.elvalin.missions.BuildConfig;

public class FCConstants {
    public static final boolean IS_DISPLAY_LOGS = BuildConfig.DEBUG;
}
