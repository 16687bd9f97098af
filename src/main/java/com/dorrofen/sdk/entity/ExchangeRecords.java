/*
 * Parses a JSON array text and keeps each element as a raw JSONObject, so reading the fields of
 * each record is left to the caller.
 */
package com.dorrofen.sdk.entity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A role's cash exchanges (award/exchange/list): {amount, state, time} objects.
 */
public class ExchangeRecords {
    private final List<JSONObject> records = new ArrayList<>();

    public ExchangeRecords(String data) throws JSONException {
        JSONArray array = new JSONArray(data);
        for (int i = 0; i < array.length(); i++) {
            // An element that is not an object makes getJSONObject throw, so the constructor fails
            // rather than skipping it.
            records.add(array.getJSONObject(i));
        }
    }

    public List<JSONObject> getRecords() {
        return records;
    }
}
