/*
 * Manifest meta-data key names; FqSdk reads FQ_APP_ID and FQ_APP_KEY through
 * Utils.getMetaDataValue.
 */
package com.sdk.fengqu;

public class MetaDataConst {
    public static String AD_DATA_SOURCE_ID = "AdDataSourceId";
    public static String AD_INIT_IN_APP_CREATE = "AdInitInAppCreate";

    public static String Q1_PID = "Q1_Pid";

    public static String FQ_APP_ID = "FQ_APP_ID";
    public static String FQ_APP_KEY = "FQ_APP_KEY";
}
