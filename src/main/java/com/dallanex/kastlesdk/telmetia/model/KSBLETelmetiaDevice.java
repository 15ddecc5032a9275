package com.dallanex.kastlesdk.telmetia.model;

import com.dallanex.kastlesdk.ble.model.KSBLEDevice;
import com.telmetia.accesssdk.interfaces.IAlAccessDevice;

/**
 * A Telmetia (offline) lock found in a scan, with the Telmetia device used to unlock it.
 */
public class KSBLETelmetiaDevice extends KSBLEDevice {
    private IAlAccessDevice alDevice;
    private long alDeviceScanTime;

    public IAlAccessDevice getAlDevice() {
        return alDevice;
    }

    public void setAlDevice(IAlAccessDevice alDevice) {
        this.alDevice = alDevice;
    }

    public long getAlDeviceScanTime() {
        return alDeviceScanTime;
    }

    public void setAlDeviceScanTime(long alDeviceScanTime) {
        this.alDeviceScanTime = alDeviceScanTime;
    }
}
