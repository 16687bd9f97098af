/*
 * Reads the ad id by handing a fixed explicit intent, a binder interface token and transaction 3
 * to OaidServiceReader. The call blocks up to 3 s waiting for the connection, so it must run off
 * the main thread. The context kept at construction is the one used for the bind.
 */
package com.report.ad.oaid;

import android.content.Context;
import android.content.Intent;

public final class AsusOaidReader {
    private Context context;

    public AsusOaidReader(Context context) {
        this.context = context;
    }

    /**
     * ASUS's supplementary id service answers the OAID to transaction 3. The result is "" when
     * the service is missing, answers nothing or anything throws.
     */
    public final String readOaid() {
        return OaidServiceReader.read(context, new Intent("com.asus.msa.action.ACCESS_DID")
                .setClassName("com.asus.msa.SupplementaryDID", "com.asus.msa.SupplementaryDID.SupplementaryDIDService"),
                "com.asus.msa.SupplementaryDID.IDidAidlInterface", 3);
    }
}
