/*
 * Sets up logging, the main-thread handler and device info, then looks up an OAID and initializes
 * EventReporter with it, or with the IMEI, or through delayed retries. INIT is sent only while the
 * stored active-state flag is false; LAUNCH is sent on every init.
 */
package com.report.ad;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;

import com.report.ad.oaid.OaidCallback;
import com.report.ad.oaid.OaidHelper;

public final class ReportSdk {

    private String appKey;

    /**
     * DeviceIdRetryTask increments this. mainHandler is created in init, so init has to run before
     * any retry task is posted.
     */
    int retryCount;
    Handler mainHandler;

    private ReportSdk() {
    }

    public static ReportSdk getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public final void init(final Context context, final String appKey, final String channel) {
        Logger.init();
        mainHandler = new Handler(context.getMainLooper());
        this.appKey = appKey;
        // Discards any events cached before this call, including ones reported before the first
        // init.
        EventReporter.clearPendingEvents();
        DeviceInfo.init(context);
        OaidHelper.fetchOaid(context, new OaidCallback() {
            @Override
            public void onOaidResult(String oaid) {
                if (TextUtils.isEmpty(oaid)) {
                    String deviceId = DeviceInfo.getImei(context);
                    if (!TextUtils.isEmpty(deviceId)) {
                        EventReporter.init(context, appKey, channel, deviceId, false);
                        Logger.d("device imei: " + deviceId);
                    } else {
                        mainHandler.postDelayed(new DeviceIdRetryTask(ReportSdk.this, context, appKey, channel), 5000L);
                        Logger.d("need READ_PHONE_STATE permission for get device id");
                    }
                } else {
                    EventReporter.init(context, appKey, channel, oaid, true);
                }
                SharedPreferences prefs = context.getSharedPreferences("com.report.ad", Context.MODE_PRIVATE);
                boolean isActive = prefs.getBoolean("active-state", false);
                if (!isActive) {
                    EventReporter.reportEvent("INIT", "");
                } else {
                    Logger.w("应用已经提交过激活事件：" + ReportSdk.this.appKey);
                }
                EventReporter.reportEvent("LAUNCH", "");
            }
        });
    }

    static final class InstanceHolder {
        static final ReportSdk INSTANCE = new ReportSdk();
    }
}
