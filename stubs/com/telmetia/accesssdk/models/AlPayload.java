// Stands in for the Telmetia Access SDK (not served by any registry); written from its callers.
package com.telmetia.accesssdk.models;

import com.telmetia.accesssdk.enums.AlPayloadType;

import java.io.Serializable;

/**
 * An access payload a lock accepts (opaque data of one payload type).
 */
public class AlPayload implements Serializable {
    private AlPayloadType type;
    private String data;

    public AlPayload() {
    }

    public AlPayload(AlPayloadType type, String data) {
        this.type = type;
        this.data = data;
    }

    public AlPayloadType getType() {
        return type;
    }

    public String getData() {
        return data;
    }

    @Override
    public String toString() {
        return "AlPayload{type=" + type + "}";
    }
}
