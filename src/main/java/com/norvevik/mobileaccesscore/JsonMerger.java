/*
 * Recursively copies one org.json object's entries into another, mutating and returning the
 * second.
 */
package com.norvevik.mobileaccesscore;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonMerger {

    // recursively merge two json objects
    public static JSONObject mergeJson(JSONObject json1, JSONObject json2) throws JSONException {

        // A null json2 returns json1 untouched.
        if(json2 == null) {
            return json1;
        }

        Iterator it = json1.keys();

        while (it.hasNext()) {

            String key = (String)it.next();
            Object value = json1.get(key);
            boolean doPut = true;

            // json1 wins except where both values are objects, which merge recursively:
            // {a:1,b:{x:1}} into {a:2,b:{y:2}} gives {a:1,b:{x:1,y:2}}.
            if (json2.has(key) && json2.get(key) instanceof JSONObject) {

                if (value instanceof JSONObject) {
                    mergeJson((JSONObject)value, json2.getJSONObject(key));
                    doPut = false;
                }
            }

            if (doPut) {
                json2.put(key, value);
            }
        }

        return json2;
    }
}
