/*
 * Reads all six values once from a task object and keeps them final. optInt and optString give 0
 * and an empty string for missing keys, so a task with no id reads as id 0. The amount's default
 * of 0 is given explicitly.
 */
package com.dorrofen.sdk.entity;

import org.json.JSONObject;

/**
 * A task whose award a role can claim: type 1 at once, type 2 once its day levels allow.
 */
public class AwardTask {
    private final int id;
    private final float amount;
    private final String desc;
    private final int type;
    private final int level;
    private final int count;

    public AwardTask(JSONObject json) {
        id = json.optInt("id");
        // Narrowed from double to float; for example, 0.1 is stored as the nearest float.
        amount = (float) json.optDouble("amount", 0);
        desc = json.optString("desc");
        type = json.optInt("type");
        level = json.optInt("level");
        count = json.optInt("count");
    }

    public int getId() {
        return id;
    }

    public float getAmount() {
        return amount;
    }

    public String getDesc() {
        return desc;
    }

    public int getType() {
        return type;
    }

    public int getLevel() {
        return level;
    }

    public int getCount() {
        return count;
    }
}
