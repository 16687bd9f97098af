/*
 * Static source of device facts for the ad reporter. init builds the brand/model/release string
 * once, while the IMEI and Android ID are read fresh on every call. getDeviceExt returns null
 * until init has run.
 */
package com.report.ad;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * The device facts that the ad events carry.
 */
final class DeviceInfo {
    private static String deviceExt;

    private DeviceInfo() {
    }

    /**
     * Builds the device facts once; they do not change while the process lives.
     */
    static void init(Context context) {
        // Brand B, model M and release 13 give "B/M/Android 13".
        deviceExt = Build.BRAND + "/" + Build.MODEL + "/Android " + Build.VERSION.RELEASE;
    }

    /**
     * The telephony service's device id, or "" without READ_PHONE_STATE or when the service
     * refuses it.
     */
    static String getImei(Context context) {
        try {
            // Checking this process's own pid and uid tests the app's own grant, so a missing
            // permission returns "" before getDeviceId could throw a SecurityException.
            if (context.checkPermission(Manifest.permission.READ_PHONE_STATE, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
                return "";
            }
            TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String deviceId = telephony.getDeviceId();
            return deviceId == null ? "" : deviceId;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Unlike getImei, this has no catch and returns whatever the secure setting holds.
     */
    static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Returns the string that init cached, or null before init.
     */
    static String getDeviceExt(Context context) {
        return deviceExt;
    }
}
