/*
 * Gson body for the digital card request: three string fields written under the JSON keys named in
 * their annotations.
 */
package com.dallanex.kastlesdk.services.api.model.networkrequest;

import com.google.gson.annotations.SerializedName;

/**
 * Body of POST 4.2/CreateDigitalCard.
 */
public class KSCreateDigitalCardNetworkRequest {
    /**
     * Each SerializedName equals its field name, so the JSON keys stay fixed even if a field is
     * renamed; fields left null are omitted under Gson's default settings.
     */
    @SerializedName("cardFormatId")
    private String cardFormatId;
    @SerializedName("deviceUniqueId")
    private String deviceUniqueId;
    @SerializedName("deviceTime")
    private String deviceTime;

    public String getCardFormatId() {
        return cardFormatId;
    }

    public void setCardFormatId(String cardFormatId) {
        this.cardFormatId = cardFormatId;
    }

    public String getDeviceUniqueId() {
        return deviceUniqueId;
    }

    public void setDeviceUniqueId(String deviceUniqueId) {
        this.deviceUniqueId = deviceUniqueId;
    }

    public String getDeviceTime() {
        return deviceTime;
    }

    public void setDeviceTime(String deviceTime) {
        this.deviceTime = deviceTime;
    }
}
