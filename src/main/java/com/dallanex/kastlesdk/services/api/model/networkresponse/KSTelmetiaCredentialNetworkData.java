/*
 * Gson model of the credentials for one lock. It identifies the reader and lock, carries the token
 * data used to authenticate with the lock, and lists the records in tours. Both lists are null
 * when their key is missing from the JSON, so callers must check them before iterating.
 */
package com.dallanex.kastlesdk.services.api.model.networkresponse;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Touring credentials of one offline lock (reader): the keys to authenticate with it and the
 * user records to write to it.
 */
public class KSTelmetiaCredentialNetworkData {
    /**
     * readerId and propertyId are primitive ints, so a missing key parses as 0; lockSerialNumber
     * stays null.
     */
    @SerializedName("readerId")
    private int readerId;
    @SerializedName("propertyId")
    private int propertyId;
    @SerializedName("lockSerialNumber")
    private String lockSerialNumber;
    /**
     * The JSON key securityToken is stored as telmetiaSecurityToken. This keeps it apart from the
     * resident's security token that Utils reads from the preferences.
     */
    @SerializedName("securityToken")
    private String telmetiaSecurityToken;
    @SerializedName("tempKey")
    private String tempKey;
    /**
     * A list of token strings under the key securityTokens, separate from the single securityToken
     * above.
     */
    @SerializedName("securityTokens")
    private List<String> securityTokenList;
    /**
     * The JSON key tours is stored as lockTourNetworkDataList; each element is parsed into
     * KSTelmetiaTourNetworkData.
     */
    @SerializedName("tours")
    private List<KSTelmetiaTourNetworkData> lockTourNetworkDataList;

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

    public List<String> getSecurityTokenList() {
        return securityTokenList;
    }

    public void setSecurityTokenList(List<String> securityTokenList) {
        this.securityTokenList = securityTokenList;
    }

    public List<KSTelmetiaTourNetworkData> getLockTourNetworkDataList() {
        return lockTourNetworkDataList;
    }

    public void setLockTourNetworkDataList(List<KSTelmetiaTourNetworkData> lockTourNetworkDataList) {
        this.lockTourNetworkDataList = lockTourNetworkDataList;
    }
}
