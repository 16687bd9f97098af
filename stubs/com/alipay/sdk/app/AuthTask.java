// Stand-in for Alipay's AuthTask (an authorisation client): answers not authorised ("6001") unless a test's own call sets a user.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class AuthTask {
    private static String authorisedUser;

    public AuthTask(Activity activity) {
    }

    /** For a test only: the Alipay user that the next authorisations grant (null: refused). */
    public static void setAuthorisedUserForTest(String userId) {
        authorisedUser = userId;
    }

    /**
     * authInfo and showLoading are ignored here, whereas Alipay's client runs the authorisation
     * that authInfo describes.
     */
    public Map<String, String> authV2(String authInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        if (authorisedUser == null) {
            result.put("resultStatus", "6001");
            result.put("result", "");
            result.put("memo", "用户取消");
        } else {
            result.put("resultStatus", "9000");
            result.put("result", "success=true&result_code=200&user_id=" + authorisedUser);
            result.put("memo", "");
        }
        return result;
    }
}
