/*
 * Wraps a list of coupons that is either handed in ready-made or parsed from a JSON array text, in
 * which every element becomes a Coupon2.
 */
package com.dorrofen.sdk.entity;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of coupons. Built from a JSON text, it holds the exchange coupons (Coupon2) of
 * game/award/coupon/list; CouponInfo holds Coupon items.
 */
public class CouponList<T> {
    private final List<T> coupons;

    public CouponList(List<T> coupons) {
        // Keeps the caller's list itself, so later changes to that list show through getCoupons
        // and isEmpty.
        this.coupons = coupons;
    }

    @SuppressWarnings("unchecked")
    public CouponList(String data) throws JSONException {
        coupons = new ArrayList<>();
        JSONArray array = new JSONArray(data);
        for (int i = 0; i < array.length(); i++) {
            // The cast is unchecked, so this constructor needs T to be Coupon2; with another T the
            // mismatch only surfaces as a ClassCastException where an element is read as T.
            coupons.add((T) new Coupon2(array.getJSONObject(i)));
        }
    }

    public List<T> getCoupons() {
        return coupons;
    }

    public boolean isEmpty() {
        return coupons.isEmpty();
    }
}
