/*
 * Parses a config answer, merges all its keys into SdkConfig, then copies two switches into
 * Finaldata. Invalid JSON throws before anything changes. A present switch that is not
 * boolean-like throws JSONException after the merge has already happened. Keys absent from data
 * leave Finaldata's switches as they were.
 */
package update.config;

import com.dorrofen.sdk.minterface.Finaldata;
import com.dorrofen.sdk.minterface.SdkConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps a config answer's data: its keys go into SdkConfig, and the two switches that requests read
 * go into Finaldata.
 */
public final class ConfigCache {
    public static void save(String data) throws JSONException {
        JSONObject config = new JSONObject(data);
        SdkConfig.getInstance().merge(config);
        if (config.has("show_real")) {
            Finaldata.setShowReal(config.getBoolean("show_real"));
        }
        if (config.has("dot_report")) {
            Finaldata.setDotReport(config.getBoolean("dot_report"));
        }
    }
}
