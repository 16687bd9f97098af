// Stand-in for the Toutiao (ByteDance) AppLog SDK's game event helper: records what it is given.
package com.bytedance.applog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GameReportHelper {
    /** Every event, one "member(arguments)" line each, oldest first. */
    public static final List<String> calls = new CopyOnWriteArrayList<String>();

    /**
     * These events are only recorded; the SDK's helper reports them as analytics events, which
     * this one never does.
     */
    public static void onEventRegister(String method, boolean success) {
        calls.add("onEventRegister(" + method + "," + success + ")");
    }

    public static void onEventLogin(String method, boolean success) {
        calls.add("onEventLogin(" + method + "," + success + ")");
    }

    public static void onEventCreateGameRole(String roleId) {
        calls.add("onEventCreateGameRole(" + roleId + ")");
    }

    public static void onEventUpdateLevel(int level) {
        calls.add("onEventUpdateLevel(" + level + ")");
    }

    public static void onEventCheckOut(String type, String name, String id, int num, boolean isVirtualCurrency,
            String virtualCurrency, String currency, boolean success, int amount) {
        calls.add("onEventCheckOut(" + type + "," + name + "," + id + "," + num + "," + isVirtualCurrency + ","
                + virtualCurrency + "," + currency + "," + success + "," + amount + ")");
    }

    public static void onEventPurchase(String type, String name, String id, int num, String channel,
            String currency, boolean success, int amount) {
        calls.add("onEventPurchase(" + type + "," + name + "," + id + "," + num + "," + channel + ","
                + currency + "," + success + "," + amount + ")");
    }
}
