// Stand-in for the AppLovin SDK's internal JSON helpers (outside ad SDK), under the names the first
// commit's two com/applovin/impl files use for them: each reads a value of one type, or gives the
// default when it is absent or of another type.
package com.applovin.impl.sdk.utils;

import org.json.JSONArray;
import org.json.JSONObject;

public final class imPkXVCkv {
    public static String qrN(JSONObject json, String key, String defaultValue, com.applovin.impl.sdk.imPkXVCkv sdk) {
        Object value = json.opt(key);
        return value instanceof String ? (String) value : defaultValue;
    }

    public static JSONObject qrN(JSONObject json, String key, JSONObject defaultValue, com.applovin.impl.sdk.imPkXVCkv sdk) {
        JSONObject value = json.optJSONObject(key);
        return value != null ? value : defaultValue;
    }

    public static JSONArray qrN(JSONObject json, String key, JSONArray defaultValue, com.applovin.impl.sdk.imPkXVCkv sdk) {
        JSONArray value = json.optJSONArray(key);
        return value != null ? value : defaultValue;
    }

    public static JSONObject Ym(JSONArray array, int index, JSONObject defaultValue, com.applovin.impl.sdk.imPkXVCkv sdk) {
        JSONObject value = array.optJSONObject(index);
        return value != null ? value : defaultValue;
    }
}
