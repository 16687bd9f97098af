/*
 * Keeps only the map's "resultStatus" entry; a null map or a missing entry leaves it null, which
 * PayStatus treats as failure.
 */
package com.dorrofen.sdk.pay;

import java.util.Map;

/**
 * 支付宝支付结果：9000 成功，6001 用户取消，其余失败
 */
public final class AlipayResult {
    private final String resultStatus;

    public AlipayResult(Map<String, String> raw) {
        this.resultStatus = raw == null ? null : raw.get("resultStatus");
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
