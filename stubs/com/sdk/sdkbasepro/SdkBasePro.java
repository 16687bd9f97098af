// Stand-in for the shell library's entry (SdkBasePro): keeps the channel SDK and routes the page's messages.
package com.sdk.sdkbasepro;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sdk.base.interfaces.IBaseTrack;
import com.sdk.base.interfaces.IPlatformSDKInterface;
import com.sdk.sdkbasepro.base.msg.PlatformMsgHandler;
import com.sdk.sdkbasepro.utils.MyLogUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class SdkBasePro {
    private static final String TAG = "SdkBasePro";
    private static IPlatformSDKInterface platform;
    private static final List<PlatformMsgHandler<?>> handlers = new ArrayList<>();
    private static IBaseTrack track;

    public static void setup(IPlatformSDKInterface platformSdk) {
        platform = platformSdk;
        handlers.clear();
    }

    public static IPlatformSDKInterface getPlatform() {
        return platform;
    }

    public static void addHandler(PlatformMsgHandler<?> handler, IBaseTrack baseTrack) {
        handlers.add(handler);
        track = baseTrack;
    }

    /**
     * A page message {tag, action, data}: the handler whose tag matches gets it, otherwise the IBaseTrack
     * method named by the action.
     */
    public static void onMessage(String message) {
        MyLogUtils.i(TAG, "fromH5 %s", message);
        JSONObject msg = JSON.parseObject(message);
        String tag = msg.getString("tag");
        String action = msg.getString("action");
        JSONObject data = msg.getJSONObject("data");
        for (PlatformMsgHandler<?> handler : handlers) {
            if (handler.getTag().equals(tag)) {
                handler.handle(action, data == null ? new JSONObject() : data);
                return;
            }
        }
        if (track == null) {
            return;
        }
        try {
            for (Method method : IBaseTrack.class.getMethods()) {
                if (method.getName().equals(action)) {
                    if (method.getParameterTypes().length == 0) {
                        method.invoke(track);
                    } else if (method.getParameterTypes()[0] == String.class) {
                        method.invoke(track, data == null ? null : data.getString("name"));
                    } else {
                        method.invoke(track, data);
                    }
                    return;
                }
            }
        } catch (Exception e) {
            MyLogUtils.i(TAG, "track %s failed: %s", action, e);
        }
    }
}
