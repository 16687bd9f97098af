/*
 * Binds an explicitly named component through OaidServiceReader with transaction 1 and no string
 * arguments; the intent carries no action, so only the component identifies the service. The call
 * blocks up to 3 s and must run off the main thread.
 */
package com.report.ad.oaid;

import android.content.Context;
import android.content.Intent;

public final class LenovoOaidReader {
    private Context context;

    public LenovoOaidReader(Context context) {
        this.context = context;
    }

    /**
     * ZUI's id service answers the OAID to transaction 1. The result is "" when the service is
     * missing, answers nothing or anything throws.
     */
    public final String readOaid() {
        return OaidServiceReader.read(context, new Intent()
                .setClassName("com.zui.deviceidservice", "com.zui.deviceidservice.DeviceidService"),
                "com.zui.deviceidservice.IDeviceidInterface", 1);
    }
}
