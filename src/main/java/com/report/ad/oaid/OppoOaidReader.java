/*
 * Builds the three string arguments the service needs from the app's own package and signing
 * certificate, then leaves the bind and the transaction to OaidServiceReader. The certificate
 * lookup and the digest sit inside the same catch, so a missing package, signature or algorithm
 * gives "". The call blocks up to 3 s and must run off the main thread.
 */
package com.report.ad.oaid;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.security.MessageDigest;

public final class OppoOaidReader {
    private Context context;

    public OppoOaidReader(Context context) {
        this.context = context;
    }

    /**
     * ColorOS's open id service answers the OAID to transaction 1, given the app's package name,
     * the lowercase hex SHA-1 of its signing certificate and "OUID". The result is "" when the
     * service is missing, answers nothing or anything throws.
     */
    public final String readOaid() {
        try {
            String packageName = context.getPackageName();
            // Only the first signature is hashed; the GET_SIGNATURES flag is what fills the
            // signatures array.
            byte[] certificate = context.getPackageManager()
                    .getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures[0].toByteArray();
            StringBuilder sha1 = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(certificate)) {
                // b & 0xff gives a value from 0 to 255, so byte -1 prints as "ff" and byte 10 as
                // "0a"; the 20-byte digest yields 40 hex characters.
                sha1.append(String.format("%02x", b & 0xff));
            }
            return OaidServiceReader.read(context, new Intent("action.com.heytap.openid.OPEN_ID_SERVICE")
                    .setClassName("com.heytap.openid", "com.heytap.openid.IdentifyService"),
                    "com.heytap.openid.IOpenID", 1, packageName, sha1.toString(), "OUID");
        } catch (Throwable e) {
            return "";
        }
    }
}
