/*
 * Turns a user id into the Base64 of its UTF-8 bytes; null gives "", so callers never hand null on
 * to the tracking SDKs.
 */
package com.dorrofen.sdk.minterface;

import com.dorrofen.sdk.util.Base64Codec;

import java.nio.charset.StandardCharsets;

/**
 * The form in which a user id is handed to the tracking SDKs.
 */
public final class UserIdEncoder {
    public static String encode(String userId) {
        if (userId == null) {
            return "";
        }
        return new String(Base64Codec.encode(userId.getBytes(StandardCharsets.UTF_8)));
    }
}
