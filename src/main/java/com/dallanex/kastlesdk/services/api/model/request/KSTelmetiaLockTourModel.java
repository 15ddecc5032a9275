package com.dallanex.kastlesdk.services.api.model.request;

/**
 * What the caller asks touring credentials for: a reader (commercial) or the resident's
 * apartment readers (residential, comma separated ids; filled from the stored readers when
 * empty).
 */
public class KSTelmetiaLockTourModel {
    private Integer readerId;
    private String residentialReaderIds;
    private String lockSerialNumber;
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
