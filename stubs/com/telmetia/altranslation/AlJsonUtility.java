// Stand-in for the Telmetia translation library (com.telmetia.altranslation), not served by any registry.
package com.telmetia.altranslation;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telmetia.altranslation.utility.AlTranslationComponentException;

/**
 * JSON conversion of the Telmetia SDK's values (Gson).
 */
public class AlJsonUtility {

    private final Gson mGson = new Gson();

    public <T> T fromJson(String json, Class<T> clazz) throws AlTranslationComponentException {
        try {
            return mGson.fromJson(json, clazz);
        } catch (JsonParseException e) {
            throw new AlTranslationComponentException("Unable to read " + clazz.getSimpleName(), e);
        }
    }

    public String toJson(Object value) throws AlTranslationComponentException {
        try {
            return mGson.toJson(value);
        } catch (JsonParseException e) {
            throw new AlTranslationComponentException("Unable to write " + (value == null ? "null" : value.getClass().getSimpleName()), e);
        }
    }
}
