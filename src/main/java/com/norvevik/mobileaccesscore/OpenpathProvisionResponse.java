package com.norvevik.mobileaccesscore;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Result of provisioning: the provisioned user (with its organisation) and the environment it
 * lives in. The error form leaves user and environment null.
 */
public class OpenpathProvisionResponse extends OpenpathResponse {
    public User user;
    public Environment environment;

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
     * Reads the "data" object of the setup-mobile answer: "user" {id, opal, email, org {id, name}}
     * and "environment" {heliumEndpoint, opalEnv, opalRegion}. Missing parts stay null.
     */
    public static OpenpathProvisionResponse fromJson(String json) throws JSONException {
        JSONObject data = new JSONObject(json);
        User user = null;
        JSONObject userJson = data.optJSONObject("user");
        if (userJson != null) {
            user = new User();
            user.id = userJson.optInt("id");
            user.opal = userJson.optString("opal", null);
            user.email = userJson.optString("email", null);
            JSONObject orgJson = userJson.optJSONObject("org");
            if (orgJson == null) {
                orgJson = data.optJSONObject("org");
            }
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
        return new OpenpathProvisionResponse(user, environment);
    }
}
