package com.report.ad.oaid;

import android.content.Context;
import android.content.Intent;

public final class SamsungOaidReader {
    private Context context;

    public SamsungOaidReader(Context context) {
        this.context = context;
    }

    /**
     * One UI's id service answers the OAID to transaction 1. The result is "" when the service is
     * missing, answers nothing or anything throws.
     */
    public final String readOaid() {
        return OaidServiceReader.read(context, new Intent()
                .setClassName("com.samsung.android.deviceidservice", "com.samsung.android.deviceidservice.DeviceIdService"),
                "com.samsung.android.deviceidservice.IDeviceIdService", 1);
    }
}
