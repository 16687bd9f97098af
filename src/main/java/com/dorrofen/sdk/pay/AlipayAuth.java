/*
 * Runs Alipay authorisation off the calling thread: authenticate starts a new thread that calls
 * AuthTask.authV2 with the given auth info and passes the resulting map to the callback.
 */
package com.dorrofen.sdk.pay;

import android.app.Activity;

import com.alipay.sdk.app.AuthTask;
import com.dorrofen.sdk.minterface.HttpCallBack2;

import java.util.Map;

/**
 * 支付宝授权
 */
public final class AlipayAuth {

    /**
     * 在新线程中调用支付宝授权接口，结果通过回调返回
     */
    public void authenticate(final Activity activity, final String authInfo,
                             final HttpCallBack2<Map<String, String>> callback) {
        Runnable authRunnable = new Runnable() {
            @Override
            public void run() {
                AuthTask alipay = new AuthTask(activity);
                // 调用授权接口，获取授权结果
                Map<String, String> result = alipay.authV2(authInfo, true);
                // Called on the background thread, not the main thread, so the callback must post
                // any UI work itself.
                callback.complete(result);
            }
        };

        Thread authThread = new Thread(authRunnable);
        authThread.start();
    }
}
