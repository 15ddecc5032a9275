/*
 * Gson model of one reader as the server lists it: its type codes, lock details, location ids and
 * elevator settings. Identity is the readerId alone, because equals and hashCode ignore every
 * other field. So in a HashSet, or with List.contains and remove, two entries for the same reader
 * count as one even when their names or flags differ. Offline locks are seen two ways. One is the
 * isOffline flag read straight from the JSON. The other is isOfflineTypeLock, which derives it
 * from lockType. The two are separate values, and nothing here keeps them in step.
 */
package com.dallanex.kastlesdk.services.api.model.networkresponse;

import com.google.gson.annotations.SerializedName;
import com.dallanex.kastlesdk.services.api.model.response.KSElevatorBuilding;

/**
 * A reader (door, lock or elevator reader) the resident may use. Two entries are equal when they
 * have the same reader id.
 */
public class KSReaderNetworkData {
    /** readerType of a reader on an apartment door. */
    public static final int READER_TYPE_APARTMENT = 2;
    /** lockType of an offline (Telmetia) lock. */
    public static final int LOCK_TYPE_OFFLINE = 2;

    /**
     * The only field that takes part in equals and hashCode; a missing key parses as 0.
     */
    @SerializedName("readerId")
    private int readerId;
    @SerializedName("readerName")
    private String readerName;
    @SerializedName("readerNumber")
    private String readerNumber;
    /**
     * Compared with READER_TYPE_APARTMENT; 0 when the JSON omits it.
     */
    @SerializedName("readerType")
    private int readerType;
    @SerializedName("lockType")
    private int lockType;
    /**
     * The Java field drops the "is" prefix of the JSON key, so the getter reads isOffline(). It is
     * filled only from that key and has no link to lockType.
     */
    @SerializedName("isOffline")
    private boolean offline;
    @SerializedName("lockSerialNumber")
    private String lockSerialNumber;
    @SerializedName("propertyId")
    private int propertyId;
    /**
     * Integer rather than int, so a missing or null building stays null instead of becoming 0;
     * unboxing it without a null check throws.
     */
    @SerializedName("buildingId")
    private Integer buildingId;
    @SerializedName("floorId")
    private Integer floorId;
    /**
     * Both elevator flags are primitive booleans, so they parse as false when the key is missing.
     */
    @SerializedName("isTouchlessElevatorSupportedForBuilding")
    private boolean touchlessElevatorSupportedForBuilding;
    @SerializedName("isSmartElevatorReader")
    private boolean smartElevatorReader;
    /**
     * Nested object parsed into KSElevatorBuilding; it is null when the JSON has no such key.
     */
    @SerializedName("elevatorBuilding")
    private KSElevatorBuilding elevatorBuilding;

    public int getReaderId() {
        return readerId;
    }

    public void setReaderId(int readerId) {
        this.readerId = readerId;
    }

    public String getReaderName() {
        return readerName;
    }

    public void setReaderName(String readerName) {
        this.readerName = readerName;
    }

    public String getReaderNumber() {
        return readerNumber;
    }

    public void setReaderNumber(String readerNumber) {
        this.readerNumber = readerNumber;
    }

    public int getReaderType() {
        return readerType;
    }

    public void setReaderType(int readerType) {
        this.readerType = readerType;
    }

    public int getLockType() {
        return lockType;
    }

    public void setLockType(int lockType) {
        this.lockType = lockType;
    }

    public boolean isOffline() {
        return offline;
    }

    public void setOffline(boolean offline) {
        this.offline = offline;
    }

    /** True for an offline (Telmetia) lock. */
    public boolean isOfflineTypeLock() {
        // Example: lockType 2 gives true; 1, or 0 from a missing key, gives false.
        return lockType == LOCK_TYPE_OFFLINE;
    }

    public String getLockSerialNumber() {
        return lockSerialNumber;
    }

    public void setLockSerialNumber(String lockSerialNumber) {
        this.lockSerialNumber = lockSerialNumber;
    }

    public int getPropertyId() {
        return propertyId;
    }

    public void setPropertyId(int propertyId) {
        this.propertyId = propertyId;
    }

    public Integer getBuildingId() {
        return buildingId;
    }

    public void setBuildingId(Integer buildingId) {
        this.buildingId = buildingId;
    }

    public Integer getFloorId() {
        return floorId;
    }

    public void setFloorId(Integer floorId) {
        this.floorId = floorId;
    }

    public boolean isTouchlessElevatorSupportedForBuilding() {
        return touchlessElevatorSupportedForBuilding;
    }

    public void setTouchlessElevatorSupportedForBuilding(boolean supported) {
        this.touchlessElevatorSupportedForBuilding = supported;
    }

    public boolean isSmartElevatorReader() {
        return smartElevatorReader;
    }

    public void setSmartElevatorReader(boolean smartElevatorReader) {
        this.smartElevatorReader = smartElevatorReader;
    }

    public KSElevatorBuilding getElevatorBuilding() {
        return elevatorBuilding;
    }

    public void setElevatorBuilding(KSElevatorBuilding elevatorBuilding) {
        this.elevatorBuilding = elevatorBuilding;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof KSReaderNetworkData)) return false;
        // Only readerId is compared, so the other fields may differ between equal entries.
        return readerId == ((KSReaderNetworkData) o).readerId;
    }

    @Override
    public int hashCode() {
        // The hash is the readerId itself, which keeps it consistent with equals.
        return readerId;
    }
}
