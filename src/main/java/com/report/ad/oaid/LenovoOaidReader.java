package com.report.ad.oaid;

import android.content.Context;

public final class LenovoOaidReader {

    public LenovoOaidReader(Context context) {
    }

    /**
     * ZUI offers the OAID only to apps that bind its id service; there is no content provider,
     * setting or system property to read it from, so the result is "".
     */
    public final String readOaid() {
        return "";
    }
}
