package com.report.ad.oaid;

import android.content.Context;

public final class ZteOaidReader {

    public ZteOaidReader(Context context) {
    }

    /**
     * ZTE's system, and Freeme OS and SSUI where they are named by the manufacturer, offer the
     * OAID only to apps that bind their id service; there is no content provider, setting or
     * system property to read it from, so the result is "".
     */
    public final String readOaid() {
        return "";
    }
}
