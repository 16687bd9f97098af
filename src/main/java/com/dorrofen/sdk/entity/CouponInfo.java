/*
 * Parses a JSON array text into Coupon objects and hands the finished list to CouponList. Every
 * coupon is marked with state 1 when type is 2, and with 0 for any other type.
 */
package com.dorrofen.sdk.entity;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * The coupons of coupon/game (type 1) or the coupons a user holds, coupon/user (type 2, state 1).
 */
public class CouponInfo extends CouponList<Coupon> {
    public CouponInfo(String data, int type) throws JSONException {
        super(parse(data, type));
    }

    private static List<Coupon> parse(String data, int type) throws JSONException {
        List<Coupon> coupons = new ArrayList<>();
        // Throws JSONException when data is not an array or an element is not an object, so no
        // partial list is ever returned.
        JSONArray array = new JSONArray(data);
        for (int i = 0; i < array.length(); i++) {
            Coupon coupon = new Coupon(array.getJSONObject(i));
            coupon.setState(type == 2 ? 1 : 0);
            coupons.add(coupon);
        }
        return coupons;
    }
}
