/*
 * Holds one exchangeable coupon parsed from a JSON object, with org.json's opt defaults (0 or
 * empty text) for any missing key. Only the exchanged count is mutable, so it can change without
 * rebuilding the object while the limit in maxExchangeNum stays fixed.
 */
package com.dorrofen.sdk.entity;

import org.json.JSONObject;

/**
 * A coupon that a role can take in exchange for its welfare value, a limited number of times.
 */
public class Coupon2 {
    private final int id;
    private final String faceValue;
    private final String minConsume;
    private final float cost;
    private final int maxExchangeNum;
    private int exchangedNum;

    public Coupon2(JSONObject json) {
        id = json.optInt("id");
        // Face value and minimum consume are kept as the text the server sent, unlike cost, which
        // is parsed as a number and defaults to 0.
        faceValue = json.optString("face_value");
        minConsume = json.optString("min_consume");
        cost = (float) json.optDouble("cost", 0);
        maxExchangeNum = json.optInt("max_num");
        exchangedNum = json.optInt("exchanged_num");
    }

    public int getId() {
        return id;
    }

    public String getFaceValue() {
        return faceValue;
    }

    public String getMinConsume() {
        return minConsume;
    }

    public float getCost() {
        return cost;
    }

    public int getMaxExchangeNum() {
        return maxExchangeNum;
    }

    public int getExchangedNum() {
        return exchangedNum;
    }

    public void setExchangedNum(int exchangedNum) {
        this.exchangedNum = exchangedNum;
    }
}
