// Stands in for the Telmetia Access SDK (not served by any registry); written from its callers.
package com.telmetia.accesssdk.models;

import com.telmetia.accesssdk.enums.AlPayloadType;

import java.io.Serializable;
import java.util.Arrays;
import java.util.UUID;

/**
 * A right of the user to open locks, with the payload types it can issue.
 */
public class AlRight implements Serializable {
    private UUID id;
    private String name;
    private AlPayloadType[] payloadTypes;

    public AlRight() {
    }

    public AlRight(UUID id, String name, AlPayloadType[] payloadTypes) {
        this.id = id;
        this.name = name;
        this.payloadTypes = payloadTypes;
    }

    public UUID getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /** Never null. */
    public AlPayloadType[] getPayloadTypes() {
        return payloadTypes == null ? new AlPayloadType[0] : payloadTypes;
    }

    @Override
    public String toString() {
        return "AlRight{id=" + id + ", payloadTypes=" + Arrays.toString(payloadTypes) + "}";
    }
}
