/*
 * Keeps SDK-wide values in static fields with plain getters and setters, so any class reads the
 * last value stored anywhere in the process. Nothing resets them except another setter call. Until
 * they are set, the strings are null and the booleans false. The exception is adId, which starts
 * as "0" and has no setter.
 */
package com.dorrofen.sdk.minterface;

/**
 * Process-wide values that every request reads: the app's id and key from init, the device id, the
 * identity of the last login, and two switches from the SDK config.
 */
public final class Finaldata {
    /**
     * Set by GAGameSDK.init before its first request.
     */
    private static String appid;
    /**
     * Read by GAGameTool.signParams for every sign, so init must store it before any request is
     * signed, or the key appears as "null" in the signed text.
     */
    private static String appkey;
    /**
     * Has no setter, so it stays "0"; GAGameSDK.init passes it through Integer.parseInt, which
     * needs numeric text.
     */
    private static String adId = "0";
    /**
     * Null until setmIMEI runs; GAGameSDK.pay copies it into the pay params and getSdkInfo prints
     * it.
     */
    private static String mIMEI;
    private static String userName;
    private static String userType;
    private static boolean valid;
    private static boolean needUpload;
    private static String actionReported;
    private static boolean showReal;
    private static boolean dotReport;

    public static String getAppid() {
        return appid;
    }

    public static void setAppid(String appid) {
        Finaldata.appid = appid;
    }

    public static String getAppkey() {
        return appkey;
    }

    public static void setAppkey(String appkey) {
        Finaldata.appkey = appkey;
    }

    public static String getAdId() {
        return adId;
    }

    public static String getmIMEI() {
        return mIMEI;
    }

    public static void setmIMEI(String mIMEI) {
        Finaldata.mIMEI = mIMEI;
    }

    public static String getUserName() {
        return userName;
    }

    public static void setUserName(String userName) {
        Finaldata.userName = userName;
    }

    public static String getUserType() {
        return userType;
    }

    public static void setUserType(String userType) {
        Finaldata.userType = userType;
    }

    public static boolean isValid() {
        return valid;
    }

    public static void setValid(boolean valid) {
        Finaldata.valid = valid;
    }

    public static boolean isNeedUpload() {
        return needUpload;
    }

    public static void setNeedUpload(boolean needUpload) {
        Finaldata.needUpload = needUpload;
    }

    public static String getActionReported() {
        return actionReported;
    }

    public static void setActionReported(String actionReported) {
        Finaldata.actionReported = actionReported;
    }

    public static boolean getShowReal() {
        return showReal;
    }

    public static void setShowReal(boolean showReal) {
        Finaldata.showReal = showReal;
    }

    public static boolean isDotReport() {
        return dotReport;
    }

    public static void setDotReport(boolean dotReport) {
        Finaldata.dotReport = dotReport;
    }
}
