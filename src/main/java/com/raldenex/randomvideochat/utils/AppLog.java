/*
 * Writes objects as strings to the Android debug or error log under one tag, gated by
 * LogConfig.enabled as read once when this class loads.
 */
package com.raldenex.randomvideochat.utils;

import android.util.Log;

public class AppLog {
    private static final boolean DEBUG = LogConfig.enabled;

    public static void logDebug(Object obj){
        if(DEBUG)
            Log.d("XAppLog", String.valueOf(obj));
    }

    public static void logError(Object obj){
        if(DEBUG)
            Log.e("XAppLog", String.valueOf(obj));
    }
}
