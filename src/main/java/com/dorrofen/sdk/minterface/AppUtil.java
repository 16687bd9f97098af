/*
 * Reads the application label through the package manager, for use as the game's display name.
 */
package com.dorrofen.sdk.minterface;

import android.content.Context;

public final class AppUtil {
    /**
     * The app's label from its manifest.
     */
    public static String getGameName(Context context) {
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }
}
