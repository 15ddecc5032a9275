// Stand-in for the HID Origo Mobile Keys SDK (com.selbevia.origo.api.OrigoProgressEvent).
package com.selbevia.origo.api;

public class OrigoProgressEvent {
    private final String progressType;

    public OrigoProgressEvent(String progressType) { this.progressType = progressType; }

    public String progressType() { return progressType; }
}
