package app.network;

import org.json.JSONObject;

import app.util.GsonUtils;

/**
 * A model that a server's JSON object fills: its fields take the object's values by name.
 */
public class JsonModel {

    /** The model of type clazz read from json; null when json is null or doesn't map onto clazz. */
    public static <T extends JsonModel> T fromJson(JSONObject json, Class<T> clazz) {
        return json == null ? null : GsonUtils.fromJson(json.toString(), clazz);
    }
}
