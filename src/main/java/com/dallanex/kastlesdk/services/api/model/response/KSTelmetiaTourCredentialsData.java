/*
 * Holder for a batch of touring credentials: the credential list and a grace period travel
 * together as plain fields, set and read through accessors with no checks.
 */
package com.dallanex.kastlesdk.services.api.model.response;

import com.dallanex.kastlesdk.storage.database.model.KSTelmetiaCredentialData;

import java.util.List;

/**
 * Touring credentials ready for use: one entry per lock.
 */
public class KSTelmetiaTourCredentialsData {
    private List<KSTelmetiaCredentialData> credentialData;
    /**
     * 0 until a grace period is set; any int is accepted as given.
     */
    private int gracePeriod;

    public List<KSTelmetiaCredentialData> getCredentialData() {
        return credentialData;
    }

    public void setCredentialData(List<KSTelmetiaCredentialData> credentialData) {
        this.credentialData = credentialData;
    }

    public int getGracePeriod() {
        return gracePeriod;
    }

    public void setGracePeriod(int gracePeriod) {
        this.gracePeriod = gracePeriod;
    }
}
