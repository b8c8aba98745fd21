/*
 * All three methods share one tag and the format helper; log and debug make the same debug-level
 * call.
 */
package com.xy.mtp.util.log;

import android.util.Log;

/**
 * Debug logging on android.util.Log. The message is formatted with String.format only when
 * arguments are given.
 */
public class Logger {
    private static final String TAG = "mtp";

    public static void log(String message, Object... args) {
        Log.d(TAG, format(message, args));
    }

    public static void debug(String message, Object... args) {
        Log.d(TAG, format(message, args));
    }

    public static void info(String message, Object... args) {
        Log.i(TAG, format(message, args));
    }

    private static String format(String message, Object... args) {
        // A null message logs the text "null" instead of passing null on.
        if (message == null) {
            return "null";
        }
        // Skipping String.format when there are no arguments lets a message with a bare % be
        // logged as is instead of throwing.
        return args == null || args.length == 0 ? message : String.format(message, args);
    }
}
