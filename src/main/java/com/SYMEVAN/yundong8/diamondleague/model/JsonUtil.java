package com.SYMEVAN.yundong8.diamondleague.model;

import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * Turns one JSON object of a league list into its model; the JSON keys are the field names.
 */
public final class JsonUtil {

    public static Object jsonToEntity(JSONObject json, Class<?> clazz) {
        return new Gson().fromJson(json.toString(), clazz);
    }
}
