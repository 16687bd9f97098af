/*
 * Sends named events, together with app and device fields, as a form-encoded POST to a fixed
 * collector URL, and queues them in a static list until init supplies a non-empty device id.
 * reportEvent either caches an event or builds the parameter map and hands it to sendRequest.
 * sendRequest posts on a new thread and delivers the parsed result to a callback on the main
 * looper. All state is static and shared by every caller. A successful INIT writes the
 * active-state flag that ReportSdk reads so that it does not send INIT again.
 */
package com.report.ad;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class EventReporter {
    private static boolean initialized = false;
    private static boolean oaidEnabled = false;
    private static String appKey;
    private static String channel;
    private static String deviceId;
    private static Context appContext;
    /**
     * Each entry holds the keys event and extra. The list fills while the reporter is
     * uninitialized or when sendRequest throws, and clearPendingEvents and flushPendingEvents
     * empty it.
     */
    private static List<Map> pendingEvents = new ArrayList<Map>();

    public static void clearPendingEvents() {
        pendingEvents.clear();
    }

    public static void init(Context context, String appKey, String channel, String deviceId, boolean enableOaid) {
        // An empty id leaves initialized false, so every later reportEvent keeps caching until a
        // call here succeeds.
        if (!TextUtils.isEmpty(deviceId)) {
            appContext = context;
            EventReporter.appKey = appKey;
            EventReporter.channel = channel;
            EventReporter.deviceId = deviceId;
            initialized = true;
            oaidEnabled = enableOaid;
            if (pendingEvents.size() > 0) {
                flushPendingEvents();
            }
        } else {
            Logger.d("no permission for get device id ");
        }
    }

    /**
     * Copies and clears the queue before replaying it, so the reportEvent calls below see an empty
     * list and start no nested flush; an event that fails again is re-added by reportEvent and
     * waits for the next flush.
     */
    private static synchronized void flushPendingEvents() {
        List<Map> tempEvents = new ArrayList<Map>();
        for (int i = 0; i < pendingEvents.size(); i++) {
            tempEvents.add(pendingEvents.get(i));
        }
        pendingEvents.clear();
        for (int i = 0; i < tempEvents.size(); i++) {
            Map event = tempEvents.get(i);
            reportEvent((String) event.get("event"), (String) event.get("extra"));
        }
    }

    private static void cacheEvent(String event, String extra) {
        // Only INIT and LAUNCH are kept once. containsValue matches any value in an entry, so an
        // entry whose extra equals INIT also counts as a duplicate.
        if ("INIT".equals(event) || "LAUNCH".equals(event)) {
            for (int i = 0; i < pendingEvents.size(); i++) {
                if (pendingEvents.get(i).containsValue(event)) {
                    return;
                }
            }
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("event", event);
        map.put("extra", extra);
        pendingEvents.add(map);
    }

    public static void reportEvent(final String event, final String extra) {
        if (!initialized) {
            cacheEvent(event, extra);
            return;
        }
        try {
            final Map<String, String> map = new HashMap<String, String>();
            map.put("appkey", appKey);
            map.put("channel", channel);
            map.put("event", event);
            map.put("device", deviceId);
            map.put("is_oaid", String.valueOf(oaidEnabled));
            map.put("sdk_version", "1.0.0");
            map.put("pl", "Android");
            map.put("ext", extra);
            map.put("device_ext", DeviceInfo.getDeviceExt(appContext));
            sendRequest(appContext, "http://collector.example/event/android", map, new HttpClient.ResponseCallback<JSONObject>() {
                public final void onSuccess() {
                    Logger.d("report event suc,event: " + event);
                    if ("INIT".equals(event)) {
                        SharedPreferences.Editor editor = appContext.getSharedPreferences("com.report.ad", Context.MODE_PRIVATE).edit();
                        editor.putBoolean("active-state", true);
                        editor.commit();
                    }
                }

                public final void onError(int code, String msg) {
                    Logger.w("report event error，event: " + event + ",code: " + code + ",msg: " + msg);
                }
            });
            // Events cached earlier are replayed once a send has been started.
            if (pendingEvents.size() > 0) {
                flushPendingEvents();
            }
        } catch (Exception e) {
            // Only exceptions thrown before the worker thread starts land here; a failed HTTP
            // request goes to the callback, and that event is not queued again.
            cacheEvent(event, extra);
            e.printStackTrace();
        }
    }

    private static void sendRequest(final Context context, final String url, final Map<String, String> params, final HttpClient.ResponseCallback<JSONObject> responseCallback) {
        if (TextUtils.isEmpty(appKey)) {
            // Thrown before the worker starts, so reportEvent's catch queues the event again.
            throw new IllegalArgumentException("maybe HttpService is not init or init with illegal arguments!");
        }
        new Thread(new Runnable() {
            public final void run() {
                String paramString = "";
                for (String key : params.keySet()) {
                    // Builds key=value pairs joined by '&' in HashMap order. For example,
                    // event=LAUNCH and pl=Android give "event=LAUNCH&pl=Android&" before the
                    // trailing '&' is cut below.
                    paramString += key + "=" + params.get(key) + "&";
                }
                if (!TextUtils.isEmpty(paramString)) {
                    paramString = paramString.substring(0, paramString.length() - 1);
                }
                final String response = HttpClient.post(url, paramString);
                Handler handler = new Handler(context.getMainLooper());
                handler.post(new Runnable() {
                    public final void run() {
                        // An empty reply maps to code 500. A reply without a code field reads as 0
                        // through optInt and counts as success. Unparsable JSON maps to 730.
                        if (TextUtils.isEmpty(response)) {
                            responseCallback.onError(500, "server error");
                            return;
                        } else {
                            try {
                                JSONObject json = new JSONObject(response);
                                int code = json.optInt("code");
                                if (code == 0) {
                                    json.optJSONObject("data");
                                    responseCallback.onSuccess();
                                } else {
                                    String msg = json.optString("msg");
                                    responseCallback.onError(code, msg);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                responseCallback.onError(730, "parse result to JSON error");
                            }
                        }
                    }
                });
            }
        }).start();
    }
}
