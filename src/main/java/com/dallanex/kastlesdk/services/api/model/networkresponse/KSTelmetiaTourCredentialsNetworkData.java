/*
 * Gson model of the data part of the credentials response: a list of
 * KSTelmetiaCredentialNetworkData and a grace period.
 */
package com.dallanex.kastlesdk.services.api.model.networkresponse;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Data of POST TelmetiaLockTour: one credential entry per lock, and the touring grace period
 * (minutes).
 */
public class KSTelmetiaTourCredentialsNetworkData {
    /**
     * Null when the key is missing and possibly empty otherwise, so callers must handle both cases
     * before iterating.
     */
    @SerializedName("credentials")
    private List<KSTelmetiaCredentialNetworkData> credentialNetworkData;
    /**
     * A response without this key also parses as 0, so a value of 0 cannot tell "no grace period"
     * apart from "not sent".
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
