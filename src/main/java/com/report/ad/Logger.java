/*
 * Package-private logging for the ad reporter under its own "ReportSdk" tag; d writes at debug
 * level and w at warning level.
 */
package com.report.ad;

import android.util.Log;

/**
 * The ad reporter's log lines, under one tag. Not the SDK's minterface Logger.
 */
final class Logger {
    private static final String TAG = "ReportSdk";

    private Logger() {
    }

    /**
     * android.util.Log needs no setup; this marks the reporter's start in the log.
     */
    static void init() {
        Log.d(TAG, "init");
    }

    static void d(String msg) {
        Log.d(TAG, msg);
    }

    static void w(String msg) {
        Log.w(TAG, msg);
    }
}
