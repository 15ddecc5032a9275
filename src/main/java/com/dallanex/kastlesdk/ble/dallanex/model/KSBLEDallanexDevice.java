package com.dallanex.kastlesdk.ble.dallanex.model;

import com.dallanex.kastlesdk.ble.model.KSBLEDevice;

/**
 * A Dallanex (online) reader found in a BLE scan.
 */
public class KSBLEDallanexDevice extends KSBLEDevice {
}
