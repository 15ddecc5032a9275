/*
 * Gson body for one touring acknowledgement. KSTelmetiaTouringAcknowledgementDataService parses
 * the JSON strings queued in the preferences back into this class. The SerializedName keys must
 * therefore keep matching the strings already stored: after a key is renamed, older entries would
 * parse with that field at its default (0, false or null).
 */
package com.dallanex.kastlesdk.services.api.model.request;

import com.google.gson.annotations.SerializedName;

/**
 * Body of POST TelmetiaTouringAcknowledgement: tells the server a lock was toured (or not).
 */
public class KSTelmetiaTourAcknowledgementModel {
    /**
     * A primitive int, so a stored entry without readerId parses back as 0.
     */
    @SerializedName("readerId")
    private int readerId;
    @SerializedName("lockSerialNumber")
    private String lockSerialNumber;
    @SerializedName("deviceUniqueId")
    private String deviceUniqueId;
    /**
     * Kept as a string; its format is whatever the code that fills it writes.
     */
    @SerializedName("touringDateTime")
    private String touringDateTime;
    /**
     * The JSON key is isSuccess while the field is success, so the getter is isSuccess(); a
     * missing key parses as false.
     */
    @SerializedName("isSuccess")
    private boolean success;
    @SerializedName("message")
    private String message;

    public int getReaderId() {
        return readerId;
    }

    public void setReaderId(int readerId) {
        this.readerId = readerId;
    }

    public String getLockSerialNumber() {
        return lockSerialNumber;
    }

    public void setLockSerialNumber(String lockSerialNumber) {
        this.lockSerialNumber = lockSerialNumber;
    }

    public String getDeviceUniqueId() {
        return deviceUniqueId;
    }

    public void setDeviceUniqueId(String deviceUniqueId) {
        this.deviceUniqueId = deviceUniqueId;
    }

    public String getTouringDateTime() {
        return touringDateTime;
    }

    public void setTouringDateTime(String touringDateTime) {
        this.touringDateTime = touringDateTime;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
