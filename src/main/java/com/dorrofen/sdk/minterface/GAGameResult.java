/*
 * Carries one login outcome. setLoginResult replaces all four fields at once, while setUserId
 * changes only the id. The shared instance is a single object, so every caller that updates it
 * overwrites what the others read.
 */
package com.dorrofen.sdk.minterface;

/**
 * A login result: success, account id, token and message. Instance() keeps the id of the last
 * successful login.
 */
public class GAGameResult {
    /**
     * Created when the class loads, so Instance() never returns null.
     */
    private static final GAGameResult INSTANCE = new GAGameResult();
    private boolean success;
    private String userId;
    private String token;
    private String message;

    public static GAGameResult Instance() {
        return INSTANCE;
    }

    public void setLoginResult(boolean success, String userId, String token, String message) {
        this.success = success;
        this.userId = userId;
        this.token = token;
        this.message = message;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public String getMessage() {
        return message;
    }
}
