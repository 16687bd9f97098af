/*
 * Builds signed request addresses, posts them, and keeps a small login history in
 * SharedPreferences. Request loops share the static looping flag: a caller sets it true, calls
 * post with a fresh request id each time, and post clears it on any answer or on the third failure
 * in a row, counted in failures. The history is a JSON array text under one key, newest first,
 * with at most five entries. remember rewrites it whole, and every save method goes through
 * remember.
 */
package com.dorrofen.sdk.minterface;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Request signing and sending, and the small stores the login dialogs use.
 */
public final class GAGameTool {
    /**
     * Base of every request address; signParams appends the path right after the trailing slash,
     * so paths are written without a leading one.
     */
    public static final String SERVER = "http://sdk-live.example:51880/";
    private static final String HISTORY_FILE = "sp_file_name";
    /**
     * Cap on remembered accounts, the newest one included.
     */
    private static final int MAX_HISTORY = 5;

    /**
     * Every request loop runs while this is true. post clears it when an answer arrives, and after
     * the third failed try in a row.
     */
    public static volatile boolean looping;
    public static boolean verified;
    /**
     * Count of back-to-back post failures; it resets to 0 on any answer and on reaching 3.
     */
    private static int failures;

    /**
     * The address of a request: SERVER + path, with the params, the request id and the sign in the
     * query. Type 1 signs appid, data, request id and app key; type 2 signs every query pair, sorted,
     * followed by the app key.
     */
    public static String signParams(Map<String, String> params, int type, String path, int requestId) {
        // Works on a copy, so request_id and sign never appear in the caller's map.
        Map<String, String> query = new HashMap<String, String>(params);
        query.put("request_id", String.valueOf(requestId));
        String sign;
        if (type == 1) {
            // Type 1 accepts the key appid or appId, and a missing data key signs as empty text.
            // For example, appid "10", data "x" and id 2 sign the text "10x2" followed by the app
            // key.
            String appid = query.containsKey("appid") ? query.get("appid") : query.get("appId");
            String data = query.containsKey("data") ? query.get("data") : "";
            sign = md5(appid + data + requestId + Finaldata.getAppkey());
        } else {
            // Every type other than 1 lands here. Keys are sorted so the text is fixed: {b=2, a=1}
            // with id 0 signs "a=1&b=2&request_id=0&key=" followed by the app key.
            List<String> keys = new ArrayList<String>(query.keySet());
            Collections.sort(keys);
            StringBuilder text = new StringBuilder();
            for (String key : keys) {
                text.append(key).append('=').append(query.get(key)).append('&');
            }
            sign = md5(text.append("key=").append(Finaldata.getAppkey()).toString());
        }
        // The sign is added after hashing, so it is not part of its own input; values are
        // URL-encoded only in the address, not in the signed text.
        query.put("sign", sign);
        StringBuilder url = new StringBuilder(SERVER).append(path).append('?');
        try {
            // Query pairs come out in HashMap order, which need not be sorted; the sign was built
            // from sorted keys regardless of this order.
            for (Map.Entry<String, String> entry : query.entrySet()) {
                url.append(entry.getKey()).append('=')
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8")).append('&');
            }
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        // Drops the trailing '&'; request_id and sign are always present, so the query is never
        // empty.
        return url.substring(0, url.length() - 1);
    }

    /**
     * Posts to the address and gives the answer's text, or null when no answer came.
     */
    public static String post(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // 5 seconds to connect and 10 to read; a timeout lands in the catch and counts as a
            // failure.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // Closing the output stream at once sends a POST with no body, so all data travels in
            // the query.
            connection.getOutputStream().close();
            // A status of 400 or above reads the error stream, so an error page still counts as an
            // answer and ends the loop.
            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            // Any answer, even an error page, resets the failure count and stops the loop.
            failures = 0;
            looping = false;
            return out.toString("UTF-8");
        } catch (Exception e) {
            Logger.warn("post failed: " + e);
            // With failures at 2, this makes 3, resets the count and stops the loop, so a caller's
            // while loop ends after three null answers in a row.
            if (++failures >= 3) {
                failures = 0;
                looping = false;
            }
            return null;
        }
    }

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                // %02x gives two lower-case hex digits per byte, for 32 characters in all: byte 10
                // prints as "0a", and a negative byte prints as its unsigned value, so -1 becomes
                // "ff".
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String getSdkInfo() {
        return "GAGameSDK appid=" + Finaldata.getAppid() + " device=" + Finaldata.getmIMEI();
    }

    /**
     * 1 for a usable pair, 2 for a bad username (4 to 20 letters, digits or _ @ .), 3 for a bad
     * password (6 to 20 characters, no spaces).
     */
    public static int checkAccountFormat(String username, String password) {
        // A null or non-matching name returns 2 before the password is checked; for example, "ab"
        // gives 2, and "user_1" with "abc 123" gives 3 because of the space.
        if (username == null || !username.matches("[A-Za-z0-9_@.]{4,20}")) {
            return 2;
        }
        if (password == null || !password.matches("\\S{6,20}")) {
            return 3;
        }
        return 1;
    }

    /**
     * Every store in this class shares this one private preferences file.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(HISTORY_FILE, Context.MODE_PRIVATE);
    }

    /**
     * The accounts that logged in here, newest first: [{username, password}, ...].
     */
    public static JSONArray getLoginHistory(Context context) {
        try {
            // Unreadable stored text gives an empty array instead of an error.
            return new JSONArray(prefs(context).getString("history", "[]"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    private static void remember(Context context, String username, String password) {
        // Builds a fresh array: the new pair first, then older entries with other names until
        // there are five. For example, history [a, b, c, d, e] and a login as c gives [c, a, b, d,
        // e], while a login as f gives [f, a, b, c, d].
        JSONArray history = getLoginHistory(context);
        JSONArray updated = new JSONArray();
        try {
            updated.put(new JSONObject().put("username", username).put("password", password));
            for (int i = 0; i < history.length() && updated.length() < MAX_HISTORY; i++) {
                if (!username.equals(history.getJSONObject(i).optString("username"))) {
                    updated.put(history.getJSONObject(i));
                }
            }
        } catch (JSONException e) {
            Logger.error("login history: " + e);
        }
        // commit writes synchronously, so the history is stored before this returns; it also runs
        // after a JSON error and stores whatever was built so far.
        prefs(context).edit().putString("history", updated.toString()).commit();
    }

    public static void saveUsernameAndPassword(Context context, String username, String password) {
        remember(context, username, password);
    }

    /**
     * Moves the name to the front of the history, keeping the password stored with it.
     */
    public static void saveUsername(String username, Context context) {
        JSONArray history = getLoginHistory(context);
        String password = "";
        for (int i = 0; i < history.length(); i++) {
            // The last match wins; with no match, the password stays empty text and the name is
            // still added at the front.
            if (username.equals(history.optJSONObject(i).optString("username"))) {
                password = history.optJSONObject(i).optString("password");
            }
        }
        remember(context, username, password);
    }

    public static void setUsernameLogin(Context context, String username, String password, String accountType,
                                        String loggedIn, String spFile) {
        remember(context, username, password);
    }

    public static String[] getStringArray(String key, Context context) {
        JSONArray history = getLoginHistory(context);
        String[] names = new String[history.length()];
        for (int i = 0; i < names.length; i++) {
            // Names come in history order, newest first; an entry without a username gives empty
            // text.
            names[i] = history.optJSONObject(i).optString("username");
        }
        return names;
    }

    public static long getDownloadTaskId(Context context) {
        // Gives -1 when no task id has been saved.
        return prefs(context).getLong("download_task_id", -1);
    }

    public static void saveDownloadTaskId(Context context, long taskId) {
        prefs(context).edit().putLong("download_task_id", taskId).commit();
    }

    public static boolean isPortrait(Context context) {
        // A square or undefined orientation counts as not portrait.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }
}
