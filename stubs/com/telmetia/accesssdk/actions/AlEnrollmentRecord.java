// Stands in for the Telmetia Access SDK (not served by any registry); written from its callers.
package com.telmetia.accesssdk.actions;

import java.io.Serializable;

/**
 * This device's enrollment, kept in the SDK storage.
 */
public class AlEnrollmentRecord implements Serializable {
    public static final String STORAGE_KEY = "al_enrollment";

    private String userId;
    private String deviceId;
    private String idToken;

    public AlEnrollmentRecord() {
    }

    public AlEnrollmentRecord(String userId, String deviceId, String idToken) {
        this.userId = userId;
        this.deviceId = deviceId;
        this.idToken = idToken;
    }

    public String getUserId() {
        return userId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getIdToken() {
        return idToken;
    }
}
