/*
 * Connects H5 messages to GAGameSDK: login, logout and pay requests go to the SDK together with
 * the shared FqSdkCallBack, and the SDK's answers come back through handleLoginCallback and
 * handlePayCallback. Each outgoing message to H5 is a JSON object with a type number: 0 for a
 * login result, 1 for a pay result and 2 for a pay that has just begun. The callback field stays
 * null until setSdkCallBack is called, so FqSdk sets it before the handler is registered. The
 * logining flag is raised here and lowered only by FqSdkCallBack.
 */
package com.sdk.fengqu;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.dorrofen.sdk.minterface.GAGameSDK;
import com.sdk.base.interfaces.IBaseTrack;
import com.sdk.sdkbasepro.base.msg.PlatformMsgHandler;
import com.sdk.sdkbasepro.utils.MyLogUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 平台SDK消息处理实现
 */

public class FqPlatformMsgHandler extends PlatformMsgHandler<FqSdk> {
    private static final String TAG = "Q1PlatformMsgHandler";
    private FqSdkCallBack fqSdkCallBack;
    /**
     * Package-private so FqSdkCallBack can clear it on login success or failure; while it is true,
     * further login requests are dropped.
     */
    boolean logining;

    public FqPlatformMsgHandler(IBaseTrack trackGif) {
        super(trackGif);
    }

    @Override
    protected void login(JSONObject data) {
        //防止重复登录
        if (logining) {
            return;
        }
        logining = true;
        GAGameSDK.login(getMainActivity(), fqSdkCallBack);
    }


    @Override
    protected void logout(JSONObject data) {
        GAGameSDK.logout(getMainActivity(), getMainActivity(), fqSdkCallBack);
    }

    @Override
    protected void idAuth(JSONObject data) {
        boolean closable = data.getBoolean("closable");
    }

    @Override
    protected void pay(JSONObject orderInfo) {
        MyLogUtils.d(TAG, "StoreSystem.Pay");

        int serverId = orderInfo.getIntValue("serverId");
        String roleId = orderInfo.getString("roleId");
        String userId = orderInfo.getString("userId");
        // Kept as the caller's unit here; the SDK call multiplies it by 100, while the pay-begin
        // message to H5 carries the unscaled value.
        long money = orderInfo.getLongValue("money");
        String item = orderInfo.getString("item"); //道具
        String orderNo = orderInfo.getString("orderNo");
        String currencyType = orderInfo.getString("currencyType");
        String orderSign = orderInfo.getString("orderSign");
        String userData = orderInfo.getString("userdata");
        String productName = orderInfo.getString("productName");

        MyLogUtils.d(TAG, "serverId:" + serverId);
        MyLogUtils.d(TAG, "roleId:" + roleId);
        MyLogUtils.d(TAG, "userId:" + userId);
        MyLogUtils.d(TAG, "money:" + money);
        MyLogUtils.d(TAG, "item:" + item);
        MyLogUtils.d(TAG, "orderNO:" + orderNo);
        MyLogUtils.d(TAG, "currencyType:" + currencyType);
        MyLogUtils.d(TAG, "orderSign:" + orderSign);
        MyLogUtils.d(TAG, "userdata:" + userData);
        String orderItem, userdata;
        // Item and user data are URL-encoded as UTF-8 before use; if the charset is not supported,
        // the method returns before any payment starts.
        try {
            orderItem = URLEncoder.encode(item, "UTF-8");
            userdata = URLEncoder.encode(userData, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return;
        }
        MyLogUtils.d(TAG, "orderItem:" + orderItem);

        // The SDK payment is started first, and only then is H5 told that the payment has begun.
        pay(serverId, roleId, userId, orderNo, money, orderItem, orderSign, userdata, currencyType, productName);

        // 处理开始支付
        handlePayBegin(serverId, roleId, "" + money, orderItem, orderNo, orderSign, currencyType);
    }

    /**
     * The same activity is passed as both activity arguments. The app id comes from the SDK
     * interface, and money is sent as a decimal string of money times 100; for example, 6 becomes
     * "600".
     */
    private void pay(int zoneId, String roleId, String userId, String orderNo, long money,
                     String item, String orderSign, String userdata, String currencyType, String productName) {
        GAGameSDK.pay(getMainActivity(), getMainActivity(), getSdkInterface().getAppId(),
                productName, 100 * money + "", orderNo, item, fqSdkCallBack);
    }

    /**
     * Sends the order details back to H5 as message type 2, with money already turned into a
     * string by the caller.
     */
    private void handlePayBegin(int zone, String roleId, String money, String orderItem,
                                String orderNo, String orderSign, String currencyType) {
        JSONObject obj = new JSONObject();
        obj.put("serverId", zone);
        obj.put("roleId", roleId);
        obj.put("money", money);
        obj.put("orderItem", orderItem);
        obj.put("orderNo", orderNo);
        obj.put("orderSign", orderSign);
        obj.put("currencyType", currencyType);
        sendMessageToH5(2, obj);
    }

    @Override
    protected Activity getMainActivity() {
        return getSdkInterface().getMainActivity();
    }

    /**
     * FqSdkCallBack passes code 0 with the user id and token on success, and code 1 with empty ids
     * and the reason on failure.
     */
    void handleLoginCallback(int code, String userId, String session, String error) {
        JSONObject obj = new JSONObject();
        obj.put("code", code);
        obj.put("userId", userId);
        obj.put("session", session);
        obj.put("error", error);
        sendMessageToH5(0, obj);
    }


    /**
     * Codes come from FqSdkCallBack: 0 for success, 1001 for cancel and 1002 for failure.
     */
    void handlePayCallback(int code, String mesg) {
        JSONObject obj = new JSONObject();
        obj.put("code", code);
        obj.put("mesg", mesg);
        sendMessageToH5(1, obj);
    }

    @Override
    public String getTag() {
        return "fengqu.user";
    }

    public void setSdkCallBack(FqSdkCallBack fqSdkCallBack) {
        this.fqSdkCallBack = fqSdkCallBack;
    }
}
