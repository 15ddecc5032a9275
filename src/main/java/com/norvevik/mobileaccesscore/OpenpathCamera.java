/*
 * Holds one camera entry and builds it from JSON text.
 */
package com.norvevik.mobileaccesscore;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A video camera attached to an ACU ("cameras" entry of the ACU config).
 */
public class OpenpathCamera {
    public int id;
    public String name;
    public String opal;
    public String provider;

    public OpenpathCamera(int id, String name, String opal, String provider) {
        this.id = id;
        this.name = name;
        this.opal = opal;
        this.provider = provider;
    }

    public static OpenpathCamera fromJson(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        // The id is required: if it is missing or not a number, getInt throws JSONException. A
        // missing name, opal or provider becomes null instead.
        return new OpenpathCamera(object.getInt("id"), object.optString("name", null),
                object.optString("opal", null), object.optString("provider", null));
    }
}
