// Stand-in for the shell library's logger (MyLogUtils): printf-style lines to android.util.Log.
package com.sdk.sdkbasepro.utils;

import android.util.Log;

public class MyLogUtils {
    public static void i(String tag, String fmt, Object... args) {
        Log.i(tag, args.length == 0 ? fmt : String.format(fmt, args));
    }

    public static void d(String tag, String fmt, Object... args) {
        Log.d(tag, args.length == 0 ? fmt : String.format(fmt, args));
    }
}
