/*
 * Pays through Alipay: pay parses the state string into PayParams, and only when PayStatus reports
 * 1000 reads the "param" value, runs PayTask.payV2 on the calling thread and hands the result map
 * to PayStatus wrapped in AlipayResult.
 */
package com.dorrofen.sdk.pay;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.dorrofen.sdk.minterface.Logger;

import java.util.Map;

/**
 * 支付宝支付
 */
public final class AlipayPay {

    private static String payInfo;

    public static void pay(Activity activity, String state) {

        PayParams payParams = new PayParams();
        payParams.parse(state);

        Logger.debug("status -----> " + PayStatus.getStatus());

        // For any other status the method returns without paying or notifying anyone.
        if (PayStatus.getStatus() == 1000) {
            payInfo = payParams.getParam("param");
            Logger.debug("payInfo---->" + payInfo);
            PayTask alipay = new PayTask(activity);
            // payV2 blocks until the Alipay flow ends, so pay must not be called on the main
            // thread.
            Map<String, String> result = alipay.payV2(payInfo, true);
            PayStatus.notifyResult(new AlipayResult(result));

        }


    }
}
