// Stand-in for the shell library's tracking interface (IBaseTrack); the page's track messages reach it by action name.
package com.sdk.base.interfaces;

import com.alibaba.fastjson.JSONObject;

public interface IBaseTrack {
    void setReporterInfo();

    void trackUserEvent(JSONObject data);

    void updateName(String name);

    void setPurchase(JSONObject data);

    void trackCreateRole(JSONObject data);

    void trackLevelUp(JSONObject data);

    void trackPayBegin(JSONObject data);

    void trackPayCancel(JSONObject data);

    void trackPayEnd(JSONObject data);

    void trackPayError(JSONObject data);

    void trackRoleLogin(JSONObject data);

    void trackRoleLoginError(JSONObject data);

    void trackSdkLogin(JSONObject data);

    void trackSdkLoginError(JSONObject data);

    void trackUserLogin(JSONObject data);

    void trackUserLoginError(JSONObject data);

    void trackSelectServer(JSONObject data);

    void trackStartEvent(JSONObject data);

    void trackUpdateBegin(JSONObject data);

    void trackUpdateEnd(JSONObject data);

    void trackUpdateError(JSONObject data);

    void dataReport(JSONObject data);
}
