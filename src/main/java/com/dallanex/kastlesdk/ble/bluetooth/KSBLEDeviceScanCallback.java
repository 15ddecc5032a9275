package com.dallanex.kastlesdk.ble.bluetooth;

import com.dallanex.kastlesdk.ble.model.KSBLEDevice;

/**
 * Receives each device a BLE scan finds.
 */
public interface KSBLEDeviceScanCallback {
    void onScanBLEDevice(KSBLEDevice device);
}
