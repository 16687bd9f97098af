/*
 * Binds the named service through OaidServiceReader with transaction 3 and no string arguments.
 * Unlike the other binders, it puts the app's package name into an intent extra, so the service
 * learns who is calling from the bind rather than from the transaction. The call blocks up to 3 s.
 */
package com.report.ad.oaid;

import android.content.Context;
import android.content.Intent;

public final class ZteOaidReader {
    private Context context;

    public ZteOaidReader(Context context) {
        this.context = context;
    }

    /**
     * The MSA id service of ZTE's system, and of Freeme OS and SSUI where they are named by the
     * manufacturer, answers the OAID to transaction 3; it is told the app's package name. The
     * result is "" when the service is missing, answers nothing or anything throws.
     */
    public final String readOaid() {
        return OaidServiceReader.read(context, new Intent("com.bun.msa.action.bindto.service")
                .setClassName("com.mdid.msa", "com.mdid.msa.service.MsaIdService")
                .putExtra("com.bun.msa.param.pkgname", context.getPackageName()),
                "com.bun.lib.MsaIdInterface", 3);
    }
}
