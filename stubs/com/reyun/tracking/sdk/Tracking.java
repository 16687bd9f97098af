// Stand-in for the Reyun tracking SDK's entry point: records what it is given once initialised.
package com.reyun.tracking.sdk;

import android.content.Context;

import org.json.JSONArray;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Tracking {
    /** The app key and channel given to init; null until init, and then nothing is recorded. */
    public static volatile String appKey;
    public static volatile String channelId;
    /** What the SDK was given after init, one "member(argument)" line each, oldest first. */
    public static final List<String> events = new CopyOnWriteArrayList<String>();

    public static void initWithKeyAndChannelId(Context context, String appKey, String channelId) {
        Tracking.channelId = channelId;
        Tracking.appKey = appKey;
    }

    public static void setLoginSuccessBusiness(String accountId) {
        record("setLoginSuccessBusiness", accountId);
    }

    public static void setRegisterWithAccountID(String accountId) {
        record("setRegisterWithAccountID", accountId);
    }

    /** A window of battery readings (fractions of the scale). */
    public static void setBatteryLevels(JSONArray levels) {
        record("setBatteryLevels", levels.toString());
    }

    /**
     * Events are only recorded, never sent, whereas the Reyun SDK reports them to its servers.
     */
    private static void record(String member, String argument) {
        if (appKey != null) {
            events.add(member + "(" + argument + ")");
        }
    }
}
