// Stands in for the Telmetia Access SDK (not served by any registry); written from its callers.
package com.telmetia.accesssdk.actions;

import android.bluetooth.BluetoothDevice;

/**
 * The Bluetooth device behind a lock found in a search, with the signal strength it was found
 * at.
 */
public class AlScannedDevice {
    private final BluetoothDevice bluetoothDevice;
    private final int rssiSearchValue;

    public AlScannedDevice(BluetoothDevice bluetoothDevice, int rssiSearchValue) {
        this.bluetoothDevice = bluetoothDevice;
        this.rssiSearchValue = rssiSearchValue;
    }

    public BluetoothDevice getBluetoothDevice() {
        return bluetoothDevice;
    }

    public int getRssiSearchValue() {
        return rssiSearchValue;
    }
}
