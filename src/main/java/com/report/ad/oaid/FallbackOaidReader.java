/*
 * Delegates to OaidServiceReader as the other binders do, but the intent names only an action and
 * a package, so the system picks the service. The call blocks up to 3 s and must run off the main
 * thread.
 */
package com.report.ad.oaid;

import android.content.Context;
import android.content.Intent;

public final class FallbackOaidReader {
    private Context context;

    public FallbackOaidReader(Context context) {
        this.context = context;
    }

    /**
     * Freeme OS and SSUI, found by their system properties, answer the OAID through their id
     * supplier service's transaction 3. The result is "" when the service is missing, answers
     * nothing or anything throws.
     */
    public final String readOaid() {
        return OaidServiceReader.read(context, new Intent("android.service.action.msa").setPackage("com.android.creator"),
                "com.android.creator.IdsSupplier", 3);
    }
}
