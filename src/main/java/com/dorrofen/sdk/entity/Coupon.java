/*
 * Holds one coupon read from a server JSON object. Missing keys fall back to org.json's opt
 * defaults (0 or empty text), so the constructor never throws on absent fields. Id, type and
 * amounts are final. Expiry, user coupon id and state stay settable, so a holder can be updated
 * after parsing. State is never read from JSON and stays 0 until a caller such as CouponInfo sets
 * it.
 */
package com.dorrofen.sdk.entity;

import org.json.JSONObject;

/**
 * A coupon of the game (to gain) or of the user (held: user coupon id and expiry set, state 1).
 * Type "2020" takes a money amount off, "2021" is a discount rate. Lists sort by id.
 */
public class Coupon implements Comparable<Coupon> {
    private final int id;
    private final String type;
    private final float denomination;
    private final float useThreshold;
    private final String gainEndTime;
    private String expireTime;
    private String userCouponId;
    private int state;

    public Coupon(JSONObject json) {
        id = json.optInt("id");
        type = json.optString("type");
        // deno and threshold default to 0 when they are absent or not numeric, and the double is
        // narrowed to float precision.
        denomination = (float) json.optDouble("deno", 0);
        useThreshold = (float) json.optDouble("threshold", 0);
        gainEndTime = json.optString("gain_et");
        expireTime = json.optString("et");
        userCouponId = json.optString("ucid");
    }

    @Override
    public int compareTo(Coupon other) {
        // Orders by id alone, so two coupons with the same id compare equal even when their other
        // fields differ; Integer.compare gives the order without the overflow a subtraction of ids
        // could produce.
        return Integer.compare(id, other.id);
    }

    public int getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public float getDenomination() {
        return denomination;
    }

    public float getUseThreshold() {
        return useThreshold;
    }

    public String getGainEndTime() {
        return gainEndTime;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public String getUserCouponId() {
        return userCouponId;
    }

    public void setUserCouponId(String userCouponId) {
        this.userCouponId = userCouponId;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
