/*
 * Gson body carrying the property id and the device id for the Telmetia key request.
 */
package com.dallanex.kastlesdk.services.api.model.networkrequest;

import com.google.gson.annotations.SerializedName;

/**
 * Body of POST TelmetiaKey.
 */
public class KSTelmetiaKeyRequest {
    /**
     * A primitive int, so an unset property id is sent as 0 rather than being left out.
     */
    @SerializedName("propertyId")
    private int propertyId;
    @SerializedName("deviceUniqueId")
    private String deviceUniqueId;

    public int getPropertyId() {
        return propertyId;
    }

    public void setPropertyId(int propertyId) {
        this.propertyId = propertyId;
    }

    public String getDeviceUniqueId() {
        return deviceUniqueId;
    }

    public void setDeviceUniqueId(String deviceUniqueId) {
        this.deviceUniqueId = deviceUniqueId;
    }
}
