/*
 * Gson model of one elevator floor; each field is read from the JSON key named in its
 * @SerializedName.
 */
package com.dallanex.kastlesdk.services.api.model.response;

import com.google.gson.annotations.SerializedName;

/**
 * A floor an elevator can be called to.
 */
public class KSElevatorFloor {
    @SerializedName("floorId")
    private Integer floorId;
    /**
     * A primitive int, so a floor missing floorNumber reads as 0, the same as a real floor
     * numbered 0; floorId, being an Integer, stays null instead.
     */
    @SerializedName("floorNumber")
    private int floorNumber;
    @SerializedName("buttonLabel")
    private String buttonLabel;

    public Integer getFloorId() {
        return floorId;
    }

    public void setFloorId(Integer floorId) {
        this.floorId = floorId;
    }

    public int getFloorNumber() {
        return floorNumber;
    }

    public void setFloorNumber(int floorNumber) {
        this.floorNumber = floorNumber;
    }

    public String getButtonLabel() {
        return buttonLabel;
    }

    public void setButtonLabel(String buttonLabel) {
        this.buttonLabel = buttonLabel;
    }
}
