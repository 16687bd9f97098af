// Stand-in for the Toutiao (ByteDance) AppLog SDK's entry point: records what it is given.
package com.bytedance.applog;

import android.content.Context;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppLog {
    /** The settings given to init; null until then. */
    public static volatile InitConfig config;
    /** Every call, one "member(arguments)" line each, oldest first. */
    public static final List<String> calls = new CopyOnWriteArrayList<String>();

    /**
     * Calls are only recorded, never sent, unlike the AppLog SDK, which uploads them as analytics.
     */
    public static void init(Context context, InitConfig config) {
        AppLog.config = config;
        calls.add("init(" + config.aid + "," + config.channel + ")");
    }

    public static void onResume(Context context) {
        calls.add("onResume(" + context.getClass().getName() + ")");
    }

    public static void onPause(Context context) {
        calls.add("onPause(" + context.getClass().getName() + ")");
    }

    public static void setUserUniqueID(String id) {
        calls.add("setUserUniqueID(" + id + ")");
    }

    public static void onEventV3(String event, JSONObject params) {
        calls.add("onEventV3(" + event + "," + params + ")");
    }
}
