/*
 * Asks a content provider for the ad id through ContentResolver.call, a single synchronous round
 * trip with no binding; the "id" is returned only when the bundle's "code" is 0.
 */
package com.report.ad.oaid;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

public final class NubiaOaidReader {
    private Context context;

    public NubiaOaidReader(Context context) {
        this.context = context;
    }

    /**
     * The system identity provider answers the "getOAID" call with a code (0 for success) and the
     * id. The result is "" for any other answer, no provider, or a throw.
     */
    public final String readOaid() {
        try {
            Bundle answer = context.getContentResolver().call(Uri.parse("content://cn.nubia.identity/identity"), "getOAID", null, null);
            // The default of -1 makes a bundle without "code" count as failure; an answer with
            // code 1 and a non-null id still gives "".
            if (answer != null && answer.getInt("code", -1) == 0 && answer.getString("id") != null) {
                return answer.getString("id");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "";
    }
}
