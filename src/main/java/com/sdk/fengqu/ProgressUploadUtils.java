/*
 * Keeps the current account, role and server in static fields and posts progress and event records
 * as JSON to a logging endpoint. Setters ignore empty strings and non-positive numbers, so the
 * last valid value stays in place. All three public upload entry points end in httpUpload: one
 * takes a raw action and ext string, one takes a JSON event and first updates the cached fields,
 * and one takes a LoadReport checkpoint. httpUpload builds the signed payload.
 */
package com.sdk.fengqu;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.dorrofen.sdk.minterface.Finaldata;
import com.sdk.sdkbasepro.utils.HttpRequestUtils;
import com.sdk.sdkbasepro.utils.MyLogUtils;
import com.sdk.sdkbasepro.utils.Utils;
import com.sdk.sdkbasepro.views.MainActivity;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.ByteArrayEntity;
import cz.msebera.android.httpclient.message.BasicHeader;

import java.nio.charset.StandardCharsets;

public class ProgressUploadUtils {

    private static final String TAG = "ProgressUploadUtils";
    /**
     * 上报需要的参数数据
     */

    private static int serverId;
    private static String roleName;
    private static String roleId;
    private static int roleLevel;
    private static String userId;
    /**
     * Defaults to class-load time until loginSuccess sets it; it is kept in milliseconds and sent
     * in seconds.
     */
    private static long loginTime = System.currentTimeMillis();
    /**
     * Stays "unknown" until a successful login sets it, so uploads made earlier use "unknown" in
     * the User field.
     */
    private static String accountId = "unknown";

    public static int getServerId() {
        return serverId;
    }

    public static void setServerId(int serverId) {
        // A missing serverId read through getIntValue arrives as 0 and is ignored here, so it
        // never overwrites a known server.
        if (serverId <= 0) {
            return;
        }
        ProgressUploadUtils.serverId = serverId;
    }

    public static String getRoleName() {
        return roleName;
    }

    public static void setRoleName(String roleName) {
        if (TextUtils.isEmpty(roleName)) {
            return;
        }
        ProgressUploadUtils.roleName = roleName;
    }

    public static String getRoleId() {
        return roleId;
    }

    public static void setRoleId(String roleId) {
        if (TextUtils.isEmpty(roleId)) {
            return;
        }
        ProgressUploadUtils.roleId = roleId;
    }

    public static int getRoleLevel() {
        return roleLevel;
    }

    public static void setRoleLevel(int roleLevel) {
        if (roleLevel <= 0) {
            return;
        }
        ProgressUploadUtils.roleLevel = roleLevel;
    }

    public static String getUserId() {
        return userId;
    }

    public static void setUserId(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        ProgressUploadUtils.userId = userId;
    }

    public static long getLoginTime() {
        return loginTime;
    }

    public static void setLoginTime(long loginTime) {
        ProgressUploadUtils.loginTime = loginTime;
    }

    public static String getAccountId() {
        return accountId;
    }

    public static void setAccountId(String accountId) {
        ProgressUploadUtils.accountId = accountId;
    }

    /**
     * 进度上报
     */

    public static void upload(String action, String extInfo) {
        httpUpload(action, extInfo);
    }

    /**
     * Turns a checkpoint value into the ext string "v=" + value, which httpUpload later parses
     * back into an ExtInfo entry.
     */
    private static void upload(String action, int value) {
        Log.d("upload", action + "++++++上报进度:" + value);
        String extinfo = "v=" + value;
        upload(action, extinfo);
    }


    private static void httpUpload(final String action, final String value) {
        final String pid = MyApplication.platSdk.getPid(); //渠道ID
        // The pid must have at least four characters, or substring throws; the first four become
        // the app id.
        String appId = pid.substring(0, 4); //appId
        final int serverId = getServerId(); //区服ID
        final String roleName = getRoleName(); //角色名称
        final String roleId = getRoleId(); //角色ID
        final int roleLevel = getRoleLevel();//角色等级
        // For example, accountId "123" and pid "1001ab" give "123.1001ab".
        final String user = accountId + "." + pid;
        final String uuid = getUuid(); //用户设备唯一标识
        // Milliseconds are turned into seconds; 1700000000123 becomes 1700000000.
        final long loginTime = ProgressUploadUtils.loginTime / 1000; //登录时间
        String partKey = "PART_KEY_PLACEHOLDER";
        // Separators differ in length: appId "1001", empty uuid, loginTime 100 and server 5 give
        // "1001_____100_5_" followed by the part key. The MD5 of this text is sent as Sign.
        String signtext = appId + "__" + uuid + "___" + loginTime + "_" + serverId + "_" + partKey;
        final String md5 = Utils.getMd5(signtext);
        // 处理扩展信息
        JSONObject extInfo = new JSONObject();
        extInfo.put("sdkver", ""); //SDK版本号
        extInfo.put("isSimulator", false);
        extInfo.put("_androidid", "");

        extInfo.put("userId", user);

        // Parses "k=v;k2=v2" into ExtInfo entries. Pieces without "=" are skipped, and in "a=b=c"
        // only "b" is kept. A key such as userId here replaces the default set above.
        if (!TextUtils.isEmpty(value)) { //传过来的扩展信息
            String[] extData = value.split(";");
            for (String s : extData) {
                String[] keyValue = s.split("=");
                if (keyValue.length >= 2) {
                    extInfo.put(keyValue[0], keyValue[1]);
                }
            }
        }

        JSONObject paramsObject = new JSONObject();
        paramsObject.put("APPID", appId);
        paramsObject.put("ServerID", serverId);
        paramsObject.put("ActorName", roleName);
        paramsObject.put("ActorID", roleId);
        paramsObject.put("ActorLevel", roleLevel);
        paramsObject.put("User", user);
        paramsObject.put("PID", pid);
        paramsObject.put("IP", "");
        paramsObject.put("MAC", "");
        paramsObject.put("UUID", uuid);
        paramsObject.put("RADID", "");
        paramsObject.put("RSID", "");
        paramsObject.put("LoginTime", loginTime);
        paramsObject.put("Sign", md5);
        paramsObject.put("Action", action);
        // ExtInfo is sent as a JSON string inside the payload, not as a nested object.
        paramsObject.put("ExtInfo", extInfo.toJSONString());

        MyLogUtils.i(TAG, "httpUpload send:" + paramsObject.toString());
        ByteArrayEntity entity = new ByteArrayEntity(paramsObject.toJSONString().getBytes(StandardCharsets.UTF_8));
        entity.setContentType(new BasicHeader("Content-Type", "application/json"));
        // The post is asynchronous, and only a successful response is logged.
        HttpRequestUtils.httpPostJson(MainActivity.THIS, "https://appdata.example/api/AppLog/AddAppLoginLog", entity, new HttpRequestUtils.MyAsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int requestCode, Header[] headers, byte[] responseBody) {
                MyLogUtils.i(TAG, "httpUpload return:code:" + requestCode + " body:" + new String(responseBody, StandardCharsets.UTF_8) + " action:" + action + " value:" + value);
            }
        });
    }

    private static String getUuid() {
        String imei = Finaldata.getmIMEI(); //用户设备唯一标识
        // A null IMEI becomes an empty string, so both the UUID field and the sign text stay
        // non-null.
        if (imei == null) {
            return "";
        }
        return imei;
    }


    /**
     * 埋点
     */
    public static void upload(JSONObject data) {
        MyLogUtils.i(TAG, "trackUserEvent_progress:" + data.toJSONString());
        // Missing numbers read as 0 and missing strings as null; the setters below ignore both,
        // keeping the earlier values.
        int serverId = data.getIntValue("serverId");
        String userId = data.getString("userId");
        String roleId = data.getString("roleId");
        String roleName = data.getString("roleName");
        int roleLevel = data.getIntValue("roleLevel");
        String action = data.getString("action"); // 动作
        String msg = data.getString("msg");

        setUserId(userId);
        setRoleId(roleId);
        setRoleName(roleName);
        setRoleLevel(roleLevel);
        setServerId(serverId);
        // The event's msg is used as the ext string, so it can carry "k=v;..." pairs.
        upload(action, msg);
    }

    /**
     * 进度打点
     */
    public static void upload(LoadReport loadReport) {
        // For example, ON_CREATE posts the action "progress_oncreate" with ExtInfo v=1.
        upload("progress_" + loadReport.name, loadReport.value);
    }

}
