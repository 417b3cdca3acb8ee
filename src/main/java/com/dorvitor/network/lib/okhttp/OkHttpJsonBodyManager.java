/*
 * Collects request parameters into one JSONObject and sends it as the body of the request built by
 * the OkHttpManager base. Each addParameter call writes a key into the object at once, so a
 * repeated key replaces the earlier value. getRequestBody serialises whatever has been added by
 * the time it is called, so all parameters must be added before it runs.
 */
package com.dorvitor.network.lib.okhttp;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Sends its parameters as one JSON object instead of a multipart form. Nested maps become nested
 * objects. Without parameters the body is "{}".
 */
public class OkHttpJsonBodyManager extends OkHttpManager {

    private final JSONObject json = new JSONObject();

    public OkHttpJsonBodyManager(String url) {
        super(url);
    }

    @Override
    public void addParameter(String key, String value) {
        put(json, key, value);
    }

    public void addParameter(String key, int value) {
        put(json, key, value);
    }

    /**
     * Each entry goes through put, so a Map value inside the map becomes a nested object too.
     */
    public void addParameters(Map<String, Object> parameters) {
        for (Map.Entry<String, Object> entry : parameters.entrySet()) {
            put(json, entry.getKey(), entry.getValue());
        }
    }

    @SuppressWarnings("unchecked")
    private static void put(JSONObject target, String key, Object value) {
        try {
            // Maps are converted depth first into child objects: {a={b=1}} becomes {"a":{"b":1}}.
            if (value instanceof Map) {
                JSONObject child = new JSONObject();
                for (Map.Entry<String, Object> entry : ((Map<String, Object>) value).entrySet()) {
                    put(child, entry.getKey(), entry.getValue());
                }
                value = child;
            }
            target.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public RequestBody getRequestBody() {
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());
    }
}
