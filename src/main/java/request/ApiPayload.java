/*
 * Pairs outgoing string parameters, kept in a public map, with the fields of the latest parsed
 * answer; each parse replaces the previous fields as a whole. addParam and getParam alias put and
 * get, so getParam reads the answer's fields, not params.
 */
package request;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * A request's parameters (put, params) and the fields of the answer last parsed (parse, get).
 * parse of no answer, or of text that is not a JSON object, leaves every field absent.
 */
public class ApiPayload {
    public final HashMap<String, String> params = new HashMap<>();
    private JSONObject fields = new JSONObject();

    public void put(String key, String value) {
        params.put(key, value);
    }

    public void addParam(String key, String value) {
        put(key, value);
    }

    public void parse(String json) {
        try {
            // A failed parse resets the fields to an empty object instead of keeping the previous
            // answer's.
            fields = new JSONObject(json);
        } catch (Exception e) {
            fields = new JSONObject();
        }
    }

    /**
     * A field's text; a nested object or array gives its JSON text. Null when absent.
     */
    public String get(String key) {
        Object value = fields.opt(key);
        // A JSON null counts as absent; the number 12.5 gives "12.5" and a nested {"a":1} gives
        // its JSON text.
        return value == null || value == JSONObject.NULL ? null : value.toString();
    }

    public String getParam(String key) {
        return get(key);
    }

    public boolean getBoolean(String key) {
        // optBoolean also accepts the strings "true" and "false", and anything else gives false;
        // optInt likewise gives 0 for an absent or unreadable value.
        return fields.optBoolean(key);
    }

    public int getInt(String key) {
        return fields.optInt(key);
    }
}
