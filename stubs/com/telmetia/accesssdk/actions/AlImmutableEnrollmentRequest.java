// Stands in for the Telmetia Access SDK (not served by any registry); written from its callers.
package com.telmetia.accesssdk.actions;

import com.telmetia.accesssdk.models.AlEnrollDeviceRequest;

import java.util.UUID;

/**
 * Frozen copy of an AlEnrollDeviceRequest.
 */
public final class AlImmutableEnrollmentRequest {
    private final String idToken;
    private final UUID integrationId;

    private AlImmutableEnrollmentRequest(String idToken, UUID integrationId) {
        this.idToken = idToken;
        this.integrationId = integrationId;
    }

    public static AlImmutableEnrollmentRequest copyOf(AlEnrollDeviceRequest request) {
        return new AlImmutableEnrollmentRequest(request.getIdToken(), request.getIntegrationId());
    }

    public String getIdToken() {
        return idToken;
    }

    public UUID getIntegrationId() {
        return integrationId;
    }
}
