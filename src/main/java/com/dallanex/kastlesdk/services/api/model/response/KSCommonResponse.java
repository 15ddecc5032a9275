package com.dallanex.kastlesdk.services.api.model.response;

import com.dallanex.kastlesdk.services.api.model.KSError;

/**
 * What a KSServiceCallback receives: the data on success, the error on failure.
 */
public class KSCommonResponse {
    private String data;
    private KSError error;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public KSError getError() {
        return error;
    }

    public void setError(KSError error) {
        this.error = error;
    }
}
