// Stands in for the Telmetia Access SDK (not served by any registry); written from its callers.
package com.telmetia.accesssdk.models;

import com.telmetia.accesssdk.enums.AlPayloadType;

/**
 * One payload type asked for in a payload pull.
 */
public class AlPayloadsRequest {
    private AlPayloadType payloadType;

    public AlPayloadType getPayloadType() {
        return payloadType;
    }

    public AlPayloadsRequest setPayloadType(AlPayloadType payloadType) {
        this.payloadType = payloadType;
        return this;
    }
}
