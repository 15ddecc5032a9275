// Stand-in for the HID Origo Mobile Keys SDK (com.selbevia.origo.api.ble.OrigoOpeningTrigger).
package com.selbevia.origo.api.ble;

public abstract class OrigoOpeningTrigger {
}
