/*
 * Single-shot result callback whose only output is the status and message strings.
 */
package com.dorrofen.sdk.minterface;

/**
 * Result of a threaded request that reports once, after its loop ends.
 */
public interface HttpCallBack {
    void finish(String status, String msg);
}
