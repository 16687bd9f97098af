// Stand-in for the device id service's listener (IIdentifierListener).
package com.bun.supplier;

public interface IIdentifierListener {
    void onIdResult(boolean supported, String oaid);
}
