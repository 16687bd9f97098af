/*
 * Static holder for the last order status, plus the mapping from an Alipay result to
 * setPayResult's code.
 */
package com.dorrofen.sdk.pay;

import com.dorrofen.sdk.minterface.GAGameSDK;

/**
 * 订单状态与支付结果：保存下单应答的 status，把支付宝结果转为 setPayResult 的结果码
 * （0 成功，1 取消，2 失败）
 */
public final class PayStatus {

    /**
     * Stays 0 until setStatus stores an order answer's status.
     */
    private static Integer status = 0;

    public static Integer getStatus() {
        return status;
    }

    public static void setStatus(Integer orderStatus) {
        status = orderStatus;
    }

    public static void notifyResult(AlipayResult result) {
        // Putting the literal first means a null resultStatus falls through to the else branch and
        // reports 2.
        if ("9000".equals(result.getResultStatus())) {
            GAGameSDK.setPayResult(0);
        } else if ("6001".equals(result.getResultStatus())) {
            GAGameSDK.setPayResult(1);
        } else {
            GAGameSDK.setPayResult(2);
        }
    }
}
