/*
 * Built either from the record-list JSON text or from an id list handed in. A list handed in is
 * kept as given, so later changes by the caller show through. isClaimed is a linear contains on
 * Integer values, and duplicate ids are kept.
 */
package com.dorrofen.sdk.entity;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * The ids of the tasks a role has claimed (award/record/list: a JSON array of ids).
 */
public class ClaimedRecords {
    private final List<Integer> claimedIds;

    public ClaimedRecords(String data) throws JSONException {
        claimedIds = new ArrayList<>();
        JSONArray array = new JSONArray(data);
        for (int i = 0; i < array.length(); i++) {
            // getInt throws JSONException for an element that can't be read as an int, failing the
            // whole parse.
            claimedIds.add(array.getInt(i));
        }
    }

    public ClaimedRecords(List<Integer> claimedIds) {
        this.claimedIds = claimedIds;
    }

    public boolean isClaimed(int taskId) {
        return claimedIds.contains(taskId);
    }

    public List<Integer> getClaimedIds() {
        return claimedIds;
    }
}
