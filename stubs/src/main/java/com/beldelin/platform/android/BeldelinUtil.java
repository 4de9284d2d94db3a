/*
 * Stand-in for the platform SDK's helpers that Platform and the WeChat pay module call.
 */
package com.beldelin.platform.android;

import android.util.Log;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BeldelinUtil {

    /** Each entry holds its quoted key/value separator, as in key":"value. */
    public static String listToJson(List<String> list) {
        StringBuilder json = new StringBuilder("{");
        for (String entry : list) {
            json.append(json.length() > 1 ? ",\"" : "\"").append(entry).append('"');
        }
        return json.append('}').toString();
    }

    public static JSONObject parseJson(String json) throws JSONException {
        return new JSONObject(json);
    }

    public static void logd(String tag, String msg) {
        Log.d(tag, msg);
    }
}
