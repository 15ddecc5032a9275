/*
 * Holds the state of one lockdown plan and writes it out as a JSON object that uses the field
 * names as keys.
 */
package com.norvevik.mobileaccesscore;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenpathLockdownPlan {
    public int id;
    public String name;
    public String opal;
    public int ordinal;
    public boolean isActive;
    public Date activeUntil;
    public Date stateChangedAt;
    public boolean canTrigger;
    public boolean canRevert;

    /**
     * The parameters map to the fields in the same order, with no checks; both dates may be null.
     */
    public OpenpathLockdownPlan(int id, String name, String opal, int ordinal, boolean isActive,
            Date activeUntil, Date stateChangedAt, boolean canTrigger, boolean canRevert) {
        this.id = id;
        this.name = name;
        this.opal = opal;
        this.ordinal = ordinal;
        this.isActive = isActive;
        this.activeUntil = activeUntil;
        this.stateChangedAt = stateChangedAt;
        this.canTrigger = canTrigger;
        this.canRevert = canRevert;
    }

    /** The plan as JSON; the dates as ISO text, null when unset. */
    public JSONObject toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("id", id);
        // JSONObject.put with a null value removes the key, so a null name or opal leaves its key
        // out of the JSON.
        json.put("name", name);
        json.put("opal", opal);
        json.put("ordinal", ordinal);
        json.put("isActive", isActive);
        // JSONObject.NULL is used here instead of null so that activeUntil and stateChangedAt are
        // always present, as an explicit JSON null when unset.
        json.put("activeUntil", activeUntil != null ? OpenpathDateUtil.parseDateToISOString(activeUntil) : JSONObject.NULL);
        json.put("stateChangedAt", stateChangedAt != null ? OpenpathDateUtil.parseDateToISOString(stateChangedAt) : JSONObject.NULL);
        json.put("canTrigger", canTrigger);
        json.put("canRevert", canRevert);
        return json;
    }
}
