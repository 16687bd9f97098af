package com.report.ad.oaid;

import android.content.Context;

public final class SamsungOaidReader {

    public SamsungOaidReader(Context context) {
    }

    /**
     * One UI offers the OAID only to apps that bind its id service; there is no content provider,
     * setting or system property to read it from, so the result is "".
     */
    public final String readOaid() {
        return "";
    }
}
