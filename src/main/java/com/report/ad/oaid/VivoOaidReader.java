/*
 * Queries a system content provider for the ad id with no projection or selection and reads only
 * the first row's "value" column; no binding is involved. Any failure leaves the preset "".
 */
package com.report.ad.oaid;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public final class VivoOaidReader {
    private Context context;

    public VivoOaidReader(Context context) {
        this.context = context;
    }

    /**
     * The system id provider answers the OAID in the "value" column of its first row. The result
     * is "" when there is no provider, no row, or anything throws.
     */
    public final String readOaid() {
        Cursor cursor = null;
        String oaid = "";
        try {
            cursor = context.getContentResolver().query(Uri.parse("content://com.vivo.vms.IdProvider/IdentifierId/OAID"), null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                // getColumnIndex returns -1 for a missing column, and the check keeps getString
                // from being called with it.
                int index = cursor.getColumnIndex("value");
                if (index >= 0 && cursor.getString(index) != null) {
                    oaid = cursor.getString(index);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the cursor even when a read throws.
            if (cursor != null) {
                cursor.close();
            }
        }
        return oaid;
    }
}
