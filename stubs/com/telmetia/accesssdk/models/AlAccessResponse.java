// Stands in for the Telmetia Access SDK (not served by any registry); written from its callers.
package com.telmetia.accesssdk.models;

import com.telmetia.accesssdk.enums.AlPayloadState;

/**
 * Where sending a payload to a lock stands.
 */
public class AlAccessResponse {
    private final AlPayloadState state;

    public AlAccessResponse(AlPayloadState state) {
        this.state = state;
    }

    public AlPayloadState getState() {
        return state;
    }

    @Override
    public String toString() {
        return "AlAccessResponse{state=" + state + "}";
    }
}
