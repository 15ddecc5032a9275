/*
 * Holds the parsed result of provisioning a phone: fromJson builds the user (with its org) and the
 * environment, passes them to the success constructor, then sets credential and entryCount on the
 * result it made. The error constructor sets only error, so every field stays null and entryCount
 * stays 0. In the success form each nested object is only as complete as the JSON was: an absent
 * object leaves its field null, an absent number reads as 0, and an absent string stays null.
 */
package com.norvevik.mobileaccesscore;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Result of provisioning: the provisioned user (with its organisation), its mobile credential, the
 * number of entries it may open and the environment it lives in. The error form leaves user,
 * credential and environment null.
 */
public class OpenpathProvisionResponse extends OpenpathResponse {
    public User user;
    public Credential credential;
    public int entryCount;
    public Environment environment;

    public static class Mobile {
        public int id;
        public String provisionedAt;
    }

    public static class Credential {
        public int id;
        public Mobile mobile;
    }

    public static class Org {
        public int id;
        public String name;
    }

    public static class User {
        public int id;
        public String opal;
        public String email;
        public Org org;
    }

    public static class Environment {
        public String heliumEndpoint;
        public String opalEnv;
        public String opalRegion;
    }

    public OpenpathProvisionResponse(OpenpathError error) {
        super(error);
    }

    public OpenpathProvisionResponse(User user, Environment environment) {
        super();
        this.user = user;
        this.environment = environment;
    }

    /**
     * Reads the "data" object of the setup-mobile answer: "user" {id, opal, email, org {id, name}},
     * "credential" {id, mobile {id, provisionedAt}}, "entryCount" and "environment"
     * {heliumEndpoint, opalEnv, opalRegion}. Missing parts stay null (entryCount 0).
     */
    public static OpenpathProvisionResponse fromJson(String json) throws JSONException {
        JSONObject data = new JSONObject(json);
        User user = null;
        JSONObject userJson = data.optJSONObject("user");
        if (userJson != null) {
            user = new User();
            // optInt gives 0 when "id" is absent, so an id of 0 can mean either a missing or a
            // real zero id.
            user.id = userJson.optInt("id");
            user.opal = userJson.optString("opal", null);
            user.email = userJson.optString("email", null);
            JSONObject orgJson = userJson.optJSONObject("org");
            // When the user object has no "org", the org is taken from the top level of the data
            // instead, for example {"user":{"id":3},"org":{"id":5}} gives user.org.id 5.
            if (orgJson == null) {
                orgJson = data.optJSONObject("org");
            }
            // Org is read only inside the user branch, so a top-level "org" without a "user" is
            // ignored.
            if (orgJson != null) {
                user.org = new Org();
                user.org.id = orgJson.optInt("id");
                user.org.name = orgJson.optString("name", null);
            }
        }
        Environment environment = null;
        JSONObject envJson = data.optJSONObject("environment");
        if (envJson != null) {
            environment = new Environment();
            environment.heliumEndpoint = envJson.optString("heliumEndpoint", null);
            environment.opalEnv = envJson.optString("opalEnv", null);
            environment.opalRegion = envJson.optString("opalRegion", null);
        }
        // user and environment go through the constructor, but credential and entryCount are set
        // on the result afterwards; a credential with no "mobile" keeps mobile null.
        OpenpathProvisionResponse response = new OpenpathProvisionResponse(user, environment);
        JSONObject credentialJson = data.optJSONObject("credential");
        if (credentialJson != null) {
            response.credential = new Credential();
            response.credential.id = credentialJson.optInt("id");
            JSONObject mobileJson = credentialJson.optJSONObject("mobile");
            if (mobileJson != null) {
                response.credential.mobile = new Mobile();
                response.credential.mobile.id = mobileJson.optInt("id");
                response.credential.mobile.provisionedAt = mobileJson.optString("provisionedAt", null);
            }
        }
        // An absent "entryCount" reads as 0.
        response.entryCount = data.optInt("entryCount");
        return response;
    }
}
