// Stands in for the Telmetia Access SDK (not served by any registry); written from its callers.
package com.telmetia.accesssdk.models;

/**
 * A payload to send to a lock.
 */
public class AlAccessRequest {
    private AlPayload payload;

    public AlPayload getPayload() {
        return payload;
    }

    public AlAccessRequest setPayload(AlPayload payload) {
        this.payload = payload;
        return this;
    }
}
