// Stand-in for the Telmetia access hub models (com.telmetia.accesshub), not served by any registry.
package com.telmetia.accesshub.models;

import java.io.Serializable;

/**
 * The account a device was connected to by enrollment.
 */
public class ConnectedAccountResponse implements Serializable {
    private String userId;
    private String deviceId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public String toString() {
        return "ConnectedAccountResponse{userId=" + userId + ", deviceId=" + deviceId + "}";
    }
}
