// Stand-in for androidx.multidex (not served here): on the API levels Robolectric runs, the platform loads every dex itself.
package androidx.multidex;

import android.content.Context;

public final class MultiDex {
    public static void install(Context context) {
    }
}
