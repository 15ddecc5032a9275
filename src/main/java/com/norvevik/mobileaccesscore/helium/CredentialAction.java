/*
 * Reads a queued credential action from JSON into an object with two nested holders, one for the
 * action type and one for the requesting identity. Both holders are always created, even when
 * their JSON object is missing, so callers can read credentialActionType.id or
 * requestedByIdentity.email without a null check. Missing fields then stay 0 or null.
 */
package com.norvevik.mobileaccesscore.helium;

import org.json.JSONObject;

/**
 * An action the server queued for a mobile credential, e.g. type 1 asks for a feedback report.
 */
public class CredentialAction {
    public int id;
    public String reason;
    public Type credentialActionType;
    public Identity requestedByIdentity;

    public static class Type {
        public int id;
        public String name;
    }

    public static class Identity {
        public int id;
        public String email;
    }

    public static CredentialAction fromJson(JSONObject json) {
        CredentialAction action = new CredentialAction();
        // There is no presence check here, so a missing id gives 0.
        action.id = json.optInt("id");
        action.reason = json.optString("reason", null);
        action.credentialActionType = new Type();
        JSONObject type = json.optJSONObject("credentialActionType");
        if (type != null) {
            action.credentialActionType.id = type.optInt("id");
            action.credentialActionType.name = type.optString("name", null);
        }
        action.requestedByIdentity = new Identity();
        JSONObject identity = json.optJSONObject("requestedByIdentity");
        if (identity != null) {
            action.requestedByIdentity.id = identity.optInt("id");
            action.requestedByIdentity.email = identity.optString("email", null);
        }
        return action;
    }
}
