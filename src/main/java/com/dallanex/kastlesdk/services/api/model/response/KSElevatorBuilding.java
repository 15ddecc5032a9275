/*
 * Gson model of one building entry: each field is read from the JSON key named in its
 * @SerializedName. Equality and hashing depend only on buildingId, so sets and maps of buildings
 * collapse entries that share an id.
 */
package com.dallanex.kastlesdk.services.api.model.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A building with smart elevators: its floors, the default (lobby) floor and the floor to go
 * down to from it. Two entries are equal when they have the same building id.
 */
public class KSElevatorBuilding {
    @SerializedName("buildingId")
    private Integer buildingId;
    @SerializedName("buildingName")
    private String buildingName;
    /**
     * A primitive, so a response without isDefaultBuilding leaves it false rather than null; a
     * missing key and an explicit false look the same.
     */
    @SerializedName("isDefaultBuilding")
    private boolean defaultBuilding;
    @SerializedName("defaultFloor")
    private KSElevatorFloor defaultFloor;
    @SerializedName("defaultDownFloor")
    private KSElevatorFloor defaultDownFloor;
    /**
     * Filled from the JSON key floors and stays null, not empty, when the key is missing; the
     * getter returns this list itself, so changes made through it change this object.
     */
    @SerializedName("floors")
    private List<KSElevatorFloor> elevatorFloorList;

    public Integer getBuildingId() {
        return buildingId;
    }

    public void setBuildingId(Integer buildingId) {
        this.buildingId = buildingId;
    }

    public String getBuildingName() {
        return buildingName;
    }

    public void setBuildingName(String buildingName) {
        this.buildingName = buildingName;
    }

    public boolean isDefaultBuilding() {
        return defaultBuilding;
    }

    public void setDefaultBuilding(boolean defaultBuilding) {
        this.defaultBuilding = defaultBuilding;
    }

    public KSElevatorFloor getDefaultFloor() {
        return defaultFloor;
    }

    public void setDefaultFloor(KSElevatorFloor defaultFloor) {
        this.defaultFloor = defaultFloor;
    }

    public KSElevatorFloor getDefaultDownFloor() {
        return defaultDownFloor;
    }

    public void setDefaultDownFloor(KSElevatorFloor defaultDownFloor) {
        this.defaultDownFloor = defaultDownFloor;
    }

    public List<KSElevatorFloor> getElevatorFloorList() {
        return elevatorFloorList;
    }

    public void setElevatorFloorList(List<KSElevatorFloor> elevatorFloorList) {
        this.elevatorFloorList = elevatorFloorList;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // instanceof lets a subclass compare equal to a plain building with the same id.
        if (!(o instanceof KSElevatorBuilding)) return false;
        Integer other = ((KSElevatorBuilding) o).buildingId;
        // Two null ids count as equal; e.g. building 12 named A and building 12 named B are equal,
        // as are two entries without ids.
        return buildingId == null ? other == null : buildingId.equals(other);
    }

    @Override
    public int hashCode() {
        // Uses the id value itself as the hash, or 0 for a null id, so equal buildings share a
        // hash; building 12 hashes to 12.
        return buildingId == null ? 0 : buildingId;
    }
}
