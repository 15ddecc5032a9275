// Stand-in for the HID Origo Mobile Keys SDK (com.selbevia.origo.api.ble.OrigoBluetoothMode).
package com.selbevia.origo.api.ble;

public enum OrigoBluetoothMode { SINGLE, DUAL }
