/*
 * A process-wide singleton that accumulates server config keys into one JSONObject and serves
 * typed reads from it. The named getters are fixed-key shortcuts over getString and getBoolean.
 * merge and every typed read are synchronized on the one instance, so a read never sees a merge
 * half done.
 */
package com.dorrofen.sdk.minterface;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * The SDK config that the server sends (users/update and update); update.config.ConfigCache fills it.
 * A key missing from an answer keeps the value an earlier answer gave.
 */
public final class SdkConfig {
    private static final SdkConfig INSTANCE = new SdkConfig();
    private final JSONObject values = new JSONObject();

    public static SdkConfig getInstance() {
        return INSTANCE;
    }

    /**
     * Copies key by key, so later answers win per key while keys absent from config keep their
     * value; merging {a:1,b:2} then {b:3} leaves a=1 and b=3.
     */
    public synchronized void merge(JSONObject config) throws JSONException {
        Iterator<String> keys = config.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            values.putOpt(key, config.opt(key));
        }
    }

    /**
     * A missing key reads as "" here and as false from getBoolean, so a switch the server never
     * sent counts as off.
     */
    public synchronized String getString(String key) {
        return values.optString(key);
    }

    public synchronized boolean getBoolean(String key) {
        return values.optBoolean(key);
    }

    /**
     * fallback comes back when the key is missing or its value cannot be read as an int.
     */
    public synchronized int getInt(String key, int fallback) {
        return values.optInt(key, fallback);
    }

    public String getLogoName() {
        return getString("logo_name");
    }

    public boolean isShowBindMsg() {
        return getBoolean("show_bind_msg");
    }

    public boolean isShowUserCenterOnLogin() {
        return getBoolean("show_user_center_on_login");
    }

    public boolean isShowUserCenterOnRegister() {
        return getBoolean("show_user_center_on_register");
    }

    public boolean isForceUpdate() {
        return getBoolean("force_update");
    }

    public boolean isAgeReportEnabled() {
        return getBoolean("age_report");
    }

    public String getVersionName() {
        return getString("version_name");
    }

    public String getDownloadUrl() {
        return getString("download_url");
    }
}
