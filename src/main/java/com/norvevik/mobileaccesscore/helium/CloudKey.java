/*
 * Maps one cloud key credential between JSON and four public fields. fromJson reads id as an int
 * and name and both dates as text defaulting to null, and toJson writes the same four keys back.
 * equals and hashCode use those same four fields, so a key read back from its own toJson output
 * equals the original.
 */
package com.norvevik.mobileaccesscore.helium;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A cloud key credential of the user ("cloudKeyCredentials" entry): a shareable key that opens
 * entries from the cloud.
 */
public class CloudKey {
    public int id;
    public String name;
    public String startDate;
    public String endDate;

    /**
     * Entries without an id are rejected with null.
     */
    public static CloudKey fromJson(JSONObject json) {
        // Only presence is checked, so an id of JSON null or non-numeric text still passes and
        // becomes 0.
        if (!json.has("id")) {
            return null;
        }
        CloudKey key = new CloudKey();
        key.id = json.optInt("id");
        key.name = json.optString("name", null);
        key.startDate = json.optString("startDate", null);
        key.endDate = json.optString("endDate", null);
        return key;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("id", id);
        // put with a null value drops the key, so unset text fields are absent from the output.
        json.put("name", name);
        json.put("startDate", startDate);
        json.put("endDate", endDate);
        return json;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CloudKey)) {
            return false;
        }
        CloudKey other = (CloudKey) o;
        return id == other.id && java.util.Objects.equals(name, other.name)
                && java.util.Objects.equals(startDate, other.startDate)
                && java.util.Objects.equals(endDate, other.endDate);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(id, name, startDate, endDate);
    }
}
