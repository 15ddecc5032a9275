package com.dallanex.kastlesdk.ble.beacon.model;

/**
 * The floor the resident was last detected on (by a floor beacon or a floor reader) and when.
 */
public class KSLastFloorDiscovered {
    private int floorID;
    private int buildingID;
    private long detectedTime;

    public KSLastFloorDiscovered() {
    }

    public KSLastFloorDiscovered(int buildingID, int floorID, long detectedTime) {
        this.buildingID = buildingID;
        this.floorID = floorID;
        this.detectedTime = detectedTime;
    }

    public int getFloorID() {
        return floorID;
    }

    public void setFloorID(int floorID) {
        this.floorID = floorID;
    }

    public int getBuildingID() {
        return buildingID;
    }

    public void setBuildingID(int buildingID) {
        this.buildingID = buildingID;
    }

    public long getDetectedTime() {
        return detectedTime;
    }

    public void setDetectedTime(long detectedTime) {
        this.detectedTime = detectedTime;
    }
}
