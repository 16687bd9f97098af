/*
 * Polls for the IMEI every 5 seconds on ReportSdk's main handler after ReportSdk found none, and
 * passes whatever identifier it ends up with to EventReporter.init, which also replays events
 * queued meanwhile.
 */
package com.report.ad;

import android.content.Context;
import android.text.TextUtils;

final class DeviceIdRetryTask implements Runnable {
    final ReportSdk reportSdk;
    final Context context;
    final String appKey;
    final String channel;

    DeviceIdRetryTask(ReportSdk reportSdk, Context context, String appKey, String channel) {
        this.reportSdk = reportSdk;
        this.context = context;
        this.appKey = appKey;
        this.channel = channel;
    }

    public final void run() {
        String deviceId = DeviceInfo.getImei(context);
        if (TextUtils.isEmpty(deviceId)) {
            // retryCount lives on the shared ReportSdk, so the whole chain of tasks counts
            // together: the first run posted by ReportSdk sees 0, and the sixth run sees 5, stops
            // rescheduling and falls back, about 30 seconds after the first post.
            if (reportSdk.retryCount < 5) {
                reportSdk.mainHandler.postDelayed(new DeviceIdRetryTask(reportSdk, context, appKey, channel), 5000L);
                reportSdk.retryCount++;
                return;
            }
            Logger.d("try get device again is over number");
            try {
                deviceId = DeviceInfo.getAndroidId(context);
            } catch (IllegalArgumentException e) {
                Logger.d("IllegalArgumentException" + e.getMessage());
            }
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = "unknown";
            }
            EventReporter.init(context, appKey, channel, deviceId, false);
        } else {
            EventReporter.init(context, appKey, channel, deviceId, false);
        }
    }
}
