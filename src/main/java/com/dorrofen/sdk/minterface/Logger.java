/*
 * Static wrappers over android.util.Log that fix every line's tag, so all SDK output filters under
 * one name; print writes at info level, exactly as info does.
 */
package com.dorrofen.sdk.minterface;

import android.util.Log;

/**
 * The SDK's log lines, all under one tag.
 */
public final class Logger {
    private static final String TAG = "GAGameSDK";

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void warn(String msg) {
        Log.w(TAG, msg);
    }

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }

    public static void verbose(String msg) {
        Log.v(TAG, msg);
    }

    public static void print(String msg) {
        Log.i(TAG, msg);
    }
}
