/*
 * Single-method listener that receives an ad id string.
 */
package com.report.ad.oaid;

public interface OaidCallback {
    void onOaidResult(String oaid);
}
