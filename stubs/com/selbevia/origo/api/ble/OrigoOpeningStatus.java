// Stand-in for the HID Origo Mobile Keys SDK (com.selbevia.origo.api.ble.OrigoOpeningStatus).
package com.selbevia.origo.api.ble;

public enum OrigoOpeningStatus { SUCCESS, NO_KEY, TIMED_OUT, OUT_OF_RANGE, BLUETOOTH_COMMUNICATION_FAILED }
