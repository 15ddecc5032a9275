// Stand-in for the HID Origo Mobile Keys SDK (com.selbevia.origo.api.ble.OrigoOpeningResult).
package com.selbevia.origo.api.ble;

public class OrigoOpeningResult {
    private final OrigoOpeningType openingType;
    private final OrigoOpeningStatus openingStatus;

    public OrigoOpeningResult(OrigoOpeningType openingType, OrigoOpeningStatus openingStatus) {
        this.openingType = openingType;
        this.openingStatus = openingStatus;
    }

    public OrigoOpeningType getOpeningType() { return openingType; }

    public OrigoOpeningStatus getOpeningStatus() { return openingStatus; }
}
