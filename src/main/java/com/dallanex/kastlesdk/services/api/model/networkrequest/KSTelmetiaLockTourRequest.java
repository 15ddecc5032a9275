/*
 * Gson body for requesting touring credentials: either one reader id or a list of residential
 * reader ids, together with the lock and device ids.
 */
package com.dallanex.kastlesdk.services.api.model.networkrequest;

import com.google.gson.annotations.SerializedName;

/**
 * Body of POST TelmetiaLockTour. Residential holders send residentialReaderIds (comma separated),
 * others send readerId.
 */
public class KSTelmetiaLockTourRequest {
    /**
     * Integer rather than int, so a null readerId is left out of the JSON under Gson's defaults
     * instead of being sent as 0. This lets a residential request carry only residentialReaderIds.
     */
    @SerializedName("readerId")
    private Integer readerId;
    /**
     * A single string holding all the ids, e.g. readers 12 and 15 are sent as "12,15".
     */
    @SerializedName("residentialReaderIds")
    private String residentialReaderIds;
    @SerializedName("lockSerialNumber")
    private String lockSerialNumber;
    @SerializedName("deviceUniqueId")
    private String deviceUniqueId;

    public Integer getReaderId() {
        return readerId;
    }

    public void setReaderId(Integer readerId) {
        this.readerId = readerId;
    }

    public String getResidentialReaderIds() {
        return residentialReaderIds;
    }

    public void setResidentialReaderIds(String residentialReaderIds) {
        this.residentialReaderIds = residentialReaderIds;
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
}
