// Stands in for the Telmetia Access SDK (not served by any registry); written from its callers.
package com.telmetia.accesssdk.models;

import java.io.Serializable;

/**
 * The enrollment of this device.
 */
public class AlEnrollDeviceResponse implements Serializable {
    private String userId;
    private String deviceId;

    public AlEnrollDeviceResponse(String userId, String deviceId) {
        this.userId = userId;
        this.deviceId = deviceId;
    }

    public String getUserId() {
        return userId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    @Override
    public String toString() {
        return "AlEnrollDeviceResponse{userId=" + userId + ", deviceId=" + deviceId + "}";
    }
}
