package com.report.ad.oaid;

import android.content.Context;

public final class FallbackOaidReader {

    public FallbackOaidReader(Context context) {
    }

    /**
     * Freeme OS and SSUI, found by their system properties, offer the OAID only to apps that bind
     * their id service; there is no content provider, setting or system property to read it
     * from, so the result is "".
     */
    public final String readOaid() {
        return "";
    }
}
