// Stands in for the Telmetia Access SDK (not served by any registry); written from its callers.
package com.telmetia.accesssdk.models;

import java.util.UUID;

/**
 * Enrolls this device for the user the id token belongs to, under an integration.
 */
public class AlEnrollDeviceRequest {
    private String idToken;
    private UUID integrationId;

    public String getIdToken() {
        return idToken;
    }

    public AlEnrollDeviceRequest setIdToken(String idToken) {
        this.idToken = idToken;
        return this;
    }

    public UUID getIntegrationId() {
        return integrationId;
    }

    public AlEnrollDeviceRequest setIntegrationId(UUID integrationId) {
        this.integrationId = integrationId;
        return this;
    }
}
