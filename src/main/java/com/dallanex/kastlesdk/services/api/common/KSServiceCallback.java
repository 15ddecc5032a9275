package com.dallanex.kastlesdk.services.api.common;

/**
 * Receives the outcome of an SDK service call: a response object (e.g. KSCommonResponse) whose
 * error is set on failure and whose data is set on success.
 */
public interface KSServiceCallback {
    void onResponse(Object response);
}
