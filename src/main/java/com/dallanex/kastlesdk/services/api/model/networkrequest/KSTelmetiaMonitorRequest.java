/*
 * Gson body with four string fields, which Utils.callTelmetiaMonitorApi fills in and sends.
 */
package com.dallanex.kastlesdk.services.api.model.networkrequest;

import com.google.gson.annotations.SerializedName;

/**
 * Body of POST APIMonitoring: one step of a Telmetia operation.
 */
public class KSTelmetiaMonitorRequest {
    @SerializedName("apiName")
    private String apiName;
    /**
     * status and message are free text chosen by the caller of callTelmetiaMonitorApi; nothing
     * here limits their values.
     */
    @SerializedName("status")
    private String status;
    @SerializedName("message")
    private String message;
    /**
     * Set by callTelmetiaMonitorApi from the current device clock in the pattern yyyy-MM-dd
     * HH:mm:ss.
     */
    @SerializedName("deviceTime")
    private String deviceTime;

    public String getApiName() {
        return apiName;
    }

    public void setApiName(String apiName) {
        this.apiName = apiName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getDeviceTime() {
        return deviceTime;
    }

    public void setDeviceTime(String deviceTime) {
        this.deviceTime = deviceTime;
    }
}
