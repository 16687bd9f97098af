// Stand-in for the shell library's message handler base (PlatformMsgHandler): dispatches a page message by action.
package com.sdk.sdkbasepro.base.msg;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.sdk.base.interfaces.IBaseTrack;
import com.sdk.sdkbasepro.base.BaseSdkInterface;
import com.sdk.sdkbasepro.views.MainActivity;

public abstract class PlatformMsgHandler<T extends BaseSdkInterface> {
    protected final IBaseTrack track;
    private T sdkInterface;

    public PlatformMsgHandler(IBaseTrack track) {
        this.track = track;
    }

    public abstract String getTag();

    protected abstract void login(JSONObject data);

    protected abstract void logout(JSONObject data);

    protected abstract void idAuth(JSONObject data);

    protected abstract void pay(JSONObject data);

    protected abstract Activity getMainActivity();

    protected T getSdkInterface() {
        return sdkInterface;
    }

    public void setSdkInterface(T sdkInterface) {
        this.sdkInterface = sdkInterface;
    }

    public void handle(String action, JSONObject data) {
        if ("login".equals(action)) {
            login(data);
        } else if ("logout".equals(action)) {
            logout(data);
        } else if ("idAuth".equals(action)) {
            idAuth(data);
        } else if ("pay".equals(action)) {
            pay(data);
        }
    }

    protected void sendMessageToH5(int id, JSONObject data) {
        MainActivity.THIS.sendMessageToH5(id, data.toJSONString());
    }
}
