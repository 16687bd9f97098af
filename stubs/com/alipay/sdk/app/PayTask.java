// Stand-in for Alipay's PayTask (a billing client): answers unpaid ("6001") unless a test's own call sets another answer.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static String answer = "6001";
    private static String lastOrder;

    public PayTask(Activity activity) {
    }

    /** For a test only: the resultStatus that the next payments answer. */
    public static void setAnswerForTest(String resultStatus) {
        answer = resultStatus;
    }

    public static String lastOrder() {
        return lastOrder;
    }

    /**
     * Nothing is shown and showLoading is ignored; Alipay's client answers with what the user did.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        lastOrder = orderInfo;
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", answer);
        result.put("result", "");
        result.put("memo", "9000".equals(answer) ? "" : "用户中途取消");
        return result;
    }
}
