// Stands in for the Telmetia Access SDK (not served by any registry); written from its callers.
package com.telmetia.accesssdk.models;

import java.io.Serializable;
import java.util.Arrays;

/**
 * The payloads issued for a right.
 */
public class AlPullPayloadsResponse implements Serializable {
    private AlPayload[] payloads;

    public AlPullPayloadsResponse() {
    }

    public AlPullPayloadsResponse(AlPayload[] payloads) {
        this.payloads = payloads;
    }

    public AlPayload[] getPayloads() {
        return payloads;
    }

    @Override
    public String toString() {
        return "AlPullPayloadsResponse{payloads=" + Arrays.toString(payloads) + "}";
    }
}
