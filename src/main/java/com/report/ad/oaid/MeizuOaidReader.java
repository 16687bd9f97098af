/*
 * Reads an OAID from a content provider at a fixed URI, passing "oaid" as the selection argument,
 * and returns the value column of the first row.
 */
package com.report.ad.oaid;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public final class MeizuOaidReader {
    private Context context;

    public MeizuOaidReader(Context context) {
        this.context = context;
    }

    public final String readOaid() {
        Cursor cursor = null;
        // Stays "" when the provider returns no cursor, has no value column, or any Throwable is
        // raised, so this path gives callers an empty string rather than null.
        String oaid = "";

        try {
            Uri uri = Uri.parse("content://com.meizu.flyme.openidsdk/");
            cursor = context.getContentResolver().query(uri, null, null, new String[]{"oaid"}, null);
            if (cursor != null && !cursor.isClosed()) {
                cursor.moveToFirst();
                int index = cursor.getColumnIndex("value");
                if (index >= 0) {
                    oaid = cursor.getString(index);
                }

                index = cursor.getColumnIndex("code");
                if (index > 0) {
                    cursor.getInt(index);
                }

                index = cursor.getColumnIndex("expired");
                if (index > 0) {
                    cursor.getLong(index);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            // Close failures are ignored, so they cannot replace the result.
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
            }
        }

        return oaid;
    }
}
