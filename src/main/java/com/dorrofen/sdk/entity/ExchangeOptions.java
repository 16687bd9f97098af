/*
 * Parses a JSON array text of numbers into a list of floats, keeping array order.
 */
package com.dorrofen.sdk.entity;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * The amounts a role may exchange for cash: a JSON array of numbers.
 */
public class ExchangeOptions {
    private final List<Float> options = new ArrayList<>();

    public ExchangeOptions(String data) throws JSONException {
        JSONArray array = new JSONArray(data);
        for (int i = 0; i < array.length(); i++) {
            // getDouble throws JSONException for an element that is neither a number nor numeric
            // text, which fails the whole constructor; values are narrowed to float.
            options.add((float) array.getDouble(i));
        }
    }

    public List<Float> getOptions() {
        return options;
    }
}
