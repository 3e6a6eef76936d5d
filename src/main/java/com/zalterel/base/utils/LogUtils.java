/*
 * Logs at error level under a shared tag prefix, substituting "null" for null messages.
 */
package com.zalterel.base.utils;

import android.util.Log;

public class LogUtils {
    private static final String myTag = "-chip-";
    public static void e(String tag, String msg) {
        if (msg == null) msg = "null";
        Log.e(myTag+tag, msg);
    }
}
