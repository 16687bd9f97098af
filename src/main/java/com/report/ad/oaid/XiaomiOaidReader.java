/*
 * Calls a hidden framework class by reflection: it builds an instance through the no-argument
 * constructor and invokes getOAID with the stored context. A missing class or method, a refused
 * access, or a non-String result failing the cast is caught as Throwable and gives "".
 */
package com.report.ad.oaid;

import android.content.Context;

public final class XiaomiOaidReader {
    private Context context;

    public XiaomiOaidReader(Context context) {
        this.context = context;
    }

    /**
     * MIUI's framework holds an id provider class whose getOAID(Context) gives the OAID. It is
     * reached by reflection because it is not in the public SDK; "" where the class is missing or
     * gives nothing.
     */
    public final String readOaid() {
        try {
            Class<?> provider = Class.forName("com.android.id.impl.IdProviderImpl");
            Object oaid = provider.getMethod("getOAID", Context.class).invoke(provider.newInstance(), context);
            return oaid == null ? "" : (String) oaid;
        } catch (Throwable e) {
            return "";
        }
    }
}
