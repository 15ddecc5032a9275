// Stands in for the Telmetia Access SDK (not served by any registry); written from its callers.
package com.telmetia.accesssdk.actions;

/**
 * Registers this device with the enrolled user.
 */
public final class AlImmutableEnrollmentRegisterDeviceRequest {
    private final String deviceName;

    public AlImmutableEnrollmentRegisterDeviceRequest(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceName() {
        return deviceName;
    }

    @Override
    public String toString() {
        return "AlImmutableEnrollmentRegisterDeviceRequest{" + deviceName + "}";
    }
}
