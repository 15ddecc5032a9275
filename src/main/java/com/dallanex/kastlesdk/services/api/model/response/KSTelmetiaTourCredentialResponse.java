package com.dallanex.kastlesdk.services.api.model.response;

import com.dallanex.kastlesdk.services.api.model.KSError;

/**
 * What a KSServiceCallback receives: the data on success, the error on failure.
 */
public class KSTelmetiaTourCredentialResponse {
    private KSTelmetiaTourCredentialsData data;
    private KSError error;

    public KSTelmetiaTourCredentialsData getData() {
        return data;
    }

    public void setData(KSTelmetiaTourCredentialsData data) {
        this.data = data;
    }

    public KSError getError() {
        return error;
    }

    public void setError(KSError error) {
        this.error = error;
    }
}
