/*
 * Typed result callback: complete gets the parsed value, error gets the status and message strings
 * instead.
 */
package com.dorrofen.sdk.minterface;

/**
 * Result of a threaded request: complete with the parsed data, or error with the server's status and message.
 */
public interface HttpCallBack2<T> {
    void complete(T t);

    void error(String status, String msg);
}
