// Stand-in for the device id service (MdidSdkHelper): this device offers no OAID.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.supplier.IIdentifierListener;

public class MdidSdkHelper {
    public static final int NOT_SUPPORTED = 1008612;

    public static int InitSdk(Context context, boolean debug, IIdentifierListener listener) {
        listener.onIdResult(false, "");
        return NOT_SUPPORTED;
    }
}
