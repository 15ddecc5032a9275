/*
 * Parses the sync answer: fromJson keeps the whole parsed object in data, then reads
 * credentialConfig and credentialActions out of its "credential" object. The error constructor
 * leaves all three fields null.
 */
package com.norvevik.mobileaccesscore;

import com.norvevik.mobileaccesscore.helium.CredentialAction;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Result of a user sync: the "data" object of the sync-mobile answer, with the credential's
 * server-side config ("credential"."credentialConfig") and its pending actions
 * ("credential"."credentialActions") read out.
 */
public class OpenpathSyncUserResponse extends OpenpathResponse {
    /**
     * Kept whole so that callers can read fields that are not extracted below.
     */
    public JSONObject data;
    public CredentialConfig credentialConfig;
    public ArrayList<CredentialAction> credentialActions;

    public static class CredentialConfig {
        public String logLevel;
    }

    public OpenpathSyncUserResponse(OpenpathError error) {
        super(error);
    }

    public OpenpathSyncUserResponse(JSONObject data) {
        super();
        this.data = data;
    }

    public static OpenpathSyncUserResponse fromJson(String json) throws JSONException {
        JSONObject data = new JSONObject(json);
        OpenpathSyncUserResponse response = new OpenpathSyncUserResponse(data);
        JSONObject credential = data.optJSONObject("credential");
        // With no "credential" object, both credentialConfig and credentialActions stay null.
        if (credential != null) {
            JSONObject config = credential.optJSONObject("credentialConfig");
            if (config != null) {
                response.credentialConfig = new CredentialConfig();
                response.credentialConfig.logLevel = config.optString("logLevel", null);
            }
            JSONArray actions = credential.optJSONArray("credentialActions");
            // An absent array leaves credentialActions null, while an empty array gives an empty
            // list, so callers can tell the two cases apart.
            if (actions != null) {
                response.credentialActions = new ArrayList<>();
                for (int i = 0; i < actions.length(); i++) {
                    // getJSONObject throws JSONException when an element is not an object, and
                    // this ends the whole parse with no partial response.
                    response.credentialActions.add(CredentialAction.fromJson(actions.getJSONObject(i)));
                }
            }
        }
        return response;
    }
}
