/*
 * Keeps a user's settings and turns them into JSON and back; toJson and fromJson use the same
 * three keys, so a saved value reads back as equal. equals and hashCode both cover all three
 * fields.
 */
package com.norvevik.mobileaccesscore;

import com.norvevik.mobileaccesscore.helium.CloudKey;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Per-user settings from the server; saved in the preferences as JSON ("op-user-settings" + user).
 */
public class OpenpathUserSettings {
    public boolean hasRemoteUnlock;
    public boolean isOverrideAllowed;
    public ArrayList<CloudKey> cloudKeys;

    public OpenpathUserSettings(boolean hasRemoteUnlock, boolean isOverrideAllowed, ArrayList<CloudKey> cloudKeys) {
        this.hasRemoteUnlock = hasRemoteUnlock;
        this.isOverrideAllowed = isOverrideAllowed;
        this.cloudKeys = cloudKeys;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("hasRemoteUnlock", hasRemoteUnlock);
        json.put("isOverrideAllowed", isOverrideAllowed);
        JSONArray keys = new JSONArray();
        // A null cloudKeys list is written as an empty array, so after a round trip it reads back
        // as an empty list, which is not equal to null.
        if (cloudKeys != null) {
            for (CloudKey key : cloudKeys) {
                keys.put(key.toJson());
            }
        }
        json.put("cloudKeys", keys);
        return json;
    }

    /**
     * A null or unreadable value gives null.
     */
    public static OpenpathUserSettings fromJson(String json) {
        if (json == null) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            // fromJson always builds a list, even when "cloudKeys" is absent.
            ArrayList<CloudKey> keys = new ArrayList<>();
            JSONArray array = object.optJSONArray("cloudKeys");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    CloudKey key = CloudKey.fromJson(array.getJSONObject(i));
                    // Entries for which CloudKey.fromJson returns null are dropped and do not stop
                    // the parse.
                    if (key != null) {
                        keys.add(key);
                    }
                }
            }
            // A missing flag reads as false.
            return new OpenpathUserSettings(object.optBoolean("hasRemoteUnlock", false),
                    object.optBoolean("isOverrideAllowed", false), keys);
        } catch (JSONException e) {
            // Any JSONException, including an array element that is not an object, gives null for
            // the whole settings rather than a partial result.
            OpenpathLogging.e("cannot parse user settings", e);
            return null;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof OpenpathUserSettings)) {
            return false;
        }
        OpenpathUserSettings other = (OpenpathUserSettings) o;
        // Objects.equals compares the lists element by element, in order, through CloudKey.equals.
        return hasRemoteUnlock == other.hasRemoteUnlock && isOverrideAllowed == other.isOverrideAllowed
                && Objects.equals(cloudKeys, other.cloudKeys);
    }

    @Override
    public int hashCode() {
        return Objects.hash(hasRemoteUnlock, isOverrideAllowed, cloudKeys);
    }
}
