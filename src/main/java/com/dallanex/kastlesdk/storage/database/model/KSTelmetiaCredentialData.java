package com.dallanex.kastlesdk.storage.database.model;

import java.util.List;

/**
 * Stored touring credentials of one lock: the keys to authenticate with it and the user records
 * (touring command) to write to it.
 */
public class KSTelmetiaCredentialData {
    private int readerId;
    private int propertyId;
    private String lockSerialNumber;
    private String telmetiaSecurityToken;
    private String tempKey;
    private List<String> securityTokenDataList;
    private List<KSTelmetiaLockTourData> touringCommand;

    public int getReaderId() {
        return readerId;
    }

    public void setReaderId(int readerId) {
        this.readerId = readerId;
    }

    public int getPropertyId() {
        return propertyId;
    }

    public void setPropertyId(int propertyId) {
        this.propertyId = propertyId;
    }

    public String getLockSerialNumber() {
        return lockSerialNumber;
    }

    public void setLockSerialNumber(String lockSerialNumber) {
        this.lockSerialNumber = lockSerialNumber;
    }

    public String getTelmetiaSecurityToken() {
        return telmetiaSecurityToken;
    }

    public void setTelmetiaSecurityToken(String telmetiaSecurityToken) {
        this.telmetiaSecurityToken = telmetiaSecurityToken;
    }

    public String getTempKey() {
        return tempKey;
    }

    public void setTempKey(String tempKey) {
        this.tempKey = tempKey;
    }

    /** Security tokens of the lock; sorted before use, the retry picks the previous one. */
    public List<String> getSecurityTokenDataList() {
        return securityTokenDataList;
    }

    public void setSecurityTokenDataList(List<String> securityTokenDataList) {
        this.securityTokenDataList = securityTokenDataList;
    }

    public List<KSTelmetiaLockTourData> getTouringCommand() {
        return touringCommand;
    }

    public void setTouringCommand(List<KSTelmetiaLockTourData> touringCommand) {
        this.touringCommand = touringCommand;
    }
}
