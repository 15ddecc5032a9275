// Stand-in for the HID Origo Mobile Keys SDK (com.selbevia.origo.api.ble.OrigoOpeningType).
package com.selbevia.origo.api.ble;

public enum OrigoOpeningType { PROXIMITY, MOTION, SEAMLESS, APPLICATION_SPECIFIC, ENHANCED_TAP }
