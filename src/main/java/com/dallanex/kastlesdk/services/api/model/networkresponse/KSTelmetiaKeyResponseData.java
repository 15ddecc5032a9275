/*
 * Gson model of the key data returned for the signed-in resident: four string values, each kept
 * exactly as the server sent it.
 */
package com.dallanex.kastlesdk.services.api.model.networkresponse;

import com.google.gson.annotations.SerializedName;

/**
 * The Telmetia keys issued to the signed-in resident by POST TelmetiaKey.
 */
public class KSTelmetiaKeyResponseData {
    /**
     * Each field is null when its key is missing from the JSON, so callers must check for null
     * before using any of them.
     */
    @SerializedName("subscriptionKey")
    private String subscriptionKey;
    @SerializedName("integrationId")
    private String integrationId;
    @SerializedName("idToken")
    private String idToken;
    @SerializedName("accessToken")
    private String accessToken;

    public String getSubscriptionKey() {
        return subscriptionKey;
    }

    public void setSubscriptionKey(String subscriptionKey) {
        this.subscriptionKey = subscriptionKey;
    }

    public String getIntegrationId() {
        return integrationId;
    }

    public void setIntegrationId(String integrationId) {
        this.integrationId = integrationId;
    }

    public String getIdToken() {
        return idToken;
    }

    public void setIdToken(String idToken) {
        this.idToken = idToken;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
