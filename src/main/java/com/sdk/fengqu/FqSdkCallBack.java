/*
 * Receives GAGameSDK's login, logout and pay results and forwards them to FqPlatformMsgHandler as
 * H5 messages. A successful login stores the account id and login time in ProgressUploadUtils
 * before notifying H5. Both login outcomes clear the handler's logining flag. A successful logout
 * starts a new login at once.
 */
package com.sdk.fengqu;

import android.app.Application;

import com.dorrofen.sdk.minterface.GAGameResult;
import com.dorrofen.sdk.minterface.GAGameSDK;
import com.sdk.sdkbasepro.utils.MyLogUtils;
import com.sdk.sdkbasepro.views.MainActivity;

public class FqSdkCallBack
        implements GAGameSDK.loginCallback, GAGameSDK.logoutCallback, GAGameSDK.payCallback {
    private MainActivity mainActivity;
    private FqPlatformMsgHandler fqPlatformMsgHandler;
    private Application myApplication;

    public FqSdkCallBack(FqPlatformMsgHandler fqPlatformMsgHandler, MainActivity mainActivity, Application myApplication) {
        this.fqPlatformMsgHandler = fqPlatformMsgHandler;
        this.mainActivity = mainActivity;
        this.myApplication = myApplication;
    }

    private static final String TAG = "Q1SdkCallBack";

    /**
     * 登陆成功回调
     */
    @Override
    public void loginSuccess(GAGameResult gameResult) {

        MyLogUtils.d(TAG, "登录成功,进入游戏");
        // Cleared before anything else, so a later login request is not blocked even if the steps
        // below throw.
        fqPlatformMsgHandler.logining = false;
        String token = gameResult.getToken();
        String account_id = gameResult.getUserId();
        // The account id becomes part of the User field in every later progress upload.
        ProgressUploadUtils.setAccountId(account_id);
        ProgressUploadUtils.setLoginTime(System.currentTimeMillis());

        fqPlatformMsgHandler.handleLoginCallback(0, account_id, token, "");
    }

    /**
     * 登陆失败回调
     */

    @Override
    public void loginFail(String msg) {
        fqPlatformMsgHandler.logining = false;
        MyLogUtils.d(TAG, "登录失败, message 是登录失败原因提示：%s", msg);
        fqPlatformMsgHandler.handleLoginCallback(1, "", "", msg);
    }

    /**
     * 注销成功回调，重新登陆。
     */

    @Override
    public void logoutSuccess() {
        // Calls the SDK directly, not through the handler, so the handler's logining flag is not
        // set for this login.
        GAGameSDK.login(mainActivity, this);
    }

    @Override
    public void paySuccess() {
        fqPlatformMsgHandler.handlePayCallback(0, "支付成功");
    }

    @Override
    public void payFail() {
        // Failure is code 1002 and cancel is code 1001; success uses 0.
        fqPlatformMsgHandler.handlePayCallback(1002, "支付失败");
    }

    @Override
    public void payCancel() {
        fqPlatformMsgHandler.handlePayCallback(1001, "支付取消");
    }
}
