/*
 * Wraps DesEncryptor.encryptDes so that any exception becomes a logged error and a null return
 * instead of propagating to the caller.
 */
package com.dorrofen.sdk.minterface;

import com.dorrofen.sdk.util.DesEncryptor;

/**
 * Encrypts a request body with the app key (DES, then BASE-64).
 */
public class DataEncryptor {
    /**
     * Gives null when the key is unusable, e.g. not 8 bytes long.
     */
    public String encrypt(String data, String key) {
        try {
            return DesEncryptor.encryptDes(data, key);
        } catch (Exception e) {
            Logger.error("encrypt failed: " + e);
            return null;
        }
    }
}
