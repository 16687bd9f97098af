/*
 * Parses the text as a JSON array and turns each element into an AwardTask, in order. Text that
 * isn't an array, or an element that isn't an object, makes the constructor throw JSONException.
 */
package com.dorrofen.sdk.entity;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * The tasks of award/task/list: a JSON array of task objects.
 */
public class AwardTaskList {
    private final List<AwardTask> tasks = new ArrayList<>();

    public AwardTaskList(String data) throws JSONException {
        JSONArray array = new JSONArray(data);
        for (int i = 0; i < array.length(); i++) {
            tasks.add(new AwardTask(array.getJSONObject(i)));
        }
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<AwardTask> getTasks() {
        return tasks;
    }
}
