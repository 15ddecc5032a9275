package com.norvevik.mobileaccesscore;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The HTTP status code and body text of a Helium or Pulsar API call.
 */
public class HeliumResponse {
    public int code;
    public String body;

    public HeliumResponse(int code, String body) {
        this.code = code;
        this.body = body;
    }

    public final int getCode() {
        return code;
    }

    /**
     * The body parsed as a JSON object; a body that is not a JSON object reads as an empty one,
     * so optX lookups on it give their defaults.
     */
    public final JSONObject getBody() {
        try {
            return new JSONObject(body);
        } catch (JSONException | NullPointerException e) {
            return new JSONObject();
        }
    }
}
