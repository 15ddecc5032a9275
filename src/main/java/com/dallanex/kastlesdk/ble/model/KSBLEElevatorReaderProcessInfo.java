/*
 * Holds one elevator-reader use record whose identity is its building alone. Because equals and
 * hashCode read only buildingId, any hash-based collection of these objects keeps at most one
 * record per building, whatever the floor, reader, time or label.
 */
package com.dallanex.kastlesdk.ble.model;

/**
 * When and where the resident first used an elevator reader (per building). Two entries are
 * equal when they are for the same building.
 */
public class KSBLEElevatorReaderProcessInfo {
    private Integer buildingId;
    private Integer floorId;
    private Integer readerId;
    private long processTime;
    private String floorButtonLabel;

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

    public Integer getReaderId() {
        return readerId;
    }

    public void setReaderId(Integer readerId) {
        this.readerId = readerId;
    }

    public long getProcessTime() {
        return processTime;
    }

    public void setProcessTime(long processTime) {
        this.processTime = processTime;
    }

    public String getFloorButtonLabel() {
        return floorButtonLabel;
    }

    public void setFloorButtonLabel(String floorButtonLabel) {
        this.floorButtonLabel = floorButtonLabel;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof KSBLEElevatorReaderProcessInfo)) return false;
        // Two records for building 7, one on floor 2 and one on floor 5, compare equal. Two
        // records whose building ids are both null also compare equal.
        Integer other = ((KSBLEElevatorReaderProcessInfo) o).buildingId;
        return buildingId == null ? other == null : buildingId.equals(other);
    }

    @Override
    public int hashCode() {
        // Unboxes the building id as the hash so it agrees with equals: building 7 hashes to 7,
        // and a null building hashes to 0.
        return buildingId == null ? 0 : buildingId;
    }
}
