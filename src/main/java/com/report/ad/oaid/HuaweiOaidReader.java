/*
 * Reads the ad id from a global system setting instead of binding a service, so it can run on any
 * thread; catching Throwable turns any failure of the read into "".
 */
package com.report.ad.oaid;

import android.content.Context;
import android.provider.Settings;

public final class HuaweiOaidReader {
    private Context context;

    public HuaweiOaidReader(Context context) {
        this.context = context;
    }

    /**
     * EMUI keeps the OAID in the global setting "pps_oaid". The result is "" when it is unset or
     * the read throws.
     */
    public final String readOaid() {
        try {
            String oaid = Settings.Global.getString(context.getContentResolver(), "pps_oaid");
            return oaid == null ? "" : oaid;
        } catch (Throwable e) {
            return "";
        }
    }
}
