/*
 * Gson model with the same JSON keys and field types as KSTelmetiaTourCredentialsNetworkData, so
 * the same payload parses into either class.
 */
package com.dallanex.kastlesdk.services.api.model.networkresponse;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Data of the (deprecated) lock tour call: the credentials per lock and the grace period.
 */
public class KSTelmetiaLockTourResponseData {
    @SerializedName("credentials")
    private List<KSTelmetiaCredentialNetworkData> credentialNetworkData;
    /**
     * A primitive int, so a response without gracePeriod parses as 0.
     */
    @SerializedName("gracePeriod")
    private int gracePeriod;

    public List<KSTelmetiaCredentialNetworkData> getCredentialNetworkData() {
        return credentialNetworkData;
    }

    public void setCredentialNetworkData(List<KSTelmetiaCredentialNetworkData> credentialNetworkData) {
        this.credentialNetworkData = credentialNetworkData;
    }

    public int getGracePeriod() {
        return gracePeriod;
    }

    public void setGracePeriod(int gracePeriod) {
        this.gracePeriod = gracePeriod;
    }
}
