/*
 * IBaseTrack implementation created by FqSdk.createBaseTrack and passed to the message handler.
 * Only trackUserEvent and dataReport do any work. trackUserEvent sends the event to
 * ProgressUploadUtils, which updates the cached role fields and posts it. dataReport passes the
 * data to GAGameSDK.setData. Every other tracking call is accepted and ignored.
 */
package com.sdk.fengqu;

import com.alibaba.fastjson.JSONObject;
import com.dorrofen.sdk.minterface.GAGameSDK;
import com.sdk.base.interfaces.IBaseTrack;
import com.sdk.sdkbasepro.views.MainActivity;

public class UploadTrack implements IBaseTrack {

    @Override
    public void setReporterInfo() {

    }



    /**
     * 埋点数据上报
     */
    @Override
    public void trackUserEvent(JSONObject data) {
        // Updates the cached role and server fields from the event before posting, so later
        // checkpoint uploads carry them too.
        ProgressUploadUtils.upload(data);
    }

    @Override
    public void updateName(String player_name) {

    }

    /**
     * 充值统计
     */
    @Override
    public void setPurchase(JSONObject data) {

    }

    /**
     * 角色创建记录
     */
    @Override
    public void trackCreateRole(JSONObject roleInfo) {

    }

    /**
     * 等级提升
     */
    @Override
    public void trackLevelUp(JSONObject roleInfo) {

    }

    /**
     *  充值统计上报 - 开始支付
     */
    @Override
    public void trackPayBegin(JSONObject order) {

    }

    /**
     *  充值统计上报 - 取消支付
     */
    @Override
    public void trackPayCancel(JSONObject order) {

    }

    /**
     * 充值统计上报 - 支付结束
     */
    @Override
    public void trackPayEnd(JSONObject order) {

    }

    /**
     * 充值统计上报 - 支付错误
     */
    @Override
    public void trackPayError(JSONObject order) {

    }

    /**
     * 注册或登录游戏角色
     */
    @Override
    public void trackRoleLogin(JSONObject roleInfo) {

    }

    /**
     * 角色登录失败
     */
    @Override
    public void trackRoleLoginError(JSONObject roleInfo) {

    }

    /**
     * 登录用户信息
     */
    @Override
    public void trackSdkLogin(JSONObject user) {

    }

    /**
     * 登录用户失败
     */
    @Override
    public void trackSdkLoginError(JSONObject user) {

    }

    /**
     * 登录用户成功信息
     */
    @Override
    public void trackUserLogin(JSONObject user) {

    }

    /**
     * 登录用户失败
     */
    @Override
    public void trackUserLoginError(JSONObject user) {

    }

    /**
     * 选择服务器
     */
    @Override
    public void trackSelectServer(JSONObject server) {

    }

    @Override
    public void trackStartEvent(JSONObject data) {

    }

    /**
     * 游戏开始更新游戏资源
     */
    @Override
    public void trackUpdateBegin(JSONObject data) {

    }

    /**
     * 游戏结束更新游戏资源
     */
    @Override
    public void trackUpdateEnd(JSONObject data) {

    }

    /**
     * 游戏更新游戏资源出错
     */
    @Override
    public void trackUpdateError(JSONObject data) {

    }

    /**
     * 数据上报
     */
    @Override
    public void dataReport(JSONObject data) {
        // Copies the fastjson object, a Map, into an org.json object for the SDK; the dataType
        // value is also passed separately as the type argument.
        org.json.JSONObject object = new org.json.JSONObject(data);
        GAGameSDK.setData(MainActivity.THIS,data.getString("dataType"),object);
    }
}
