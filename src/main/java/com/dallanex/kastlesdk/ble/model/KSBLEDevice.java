package com.dallanex.kastlesdk.ble.model;

import com.dallanex.kastlesdk.services.api.model.networkresponse.KSReaderNetworkData;

/**
 * A reader or lock found in a BLE scan, matched with the reader the resident is authorised for.
 */
public class KSBLEDevice {
    private String hardwareAddress;
    private int rssi;
    private KSReaderNetworkData authorizeReader;

    public String getHardwareAddress() {
        return hardwareAddress;
    }

    public void setHardwareAddress(String hardwareAddress) {
        this.hardwareAddress = hardwareAddress;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public KSReaderNetworkData getAuthorizeReader() {
        return authorizeReader;
    }

    public void setAuthorizeReader(KSReaderNetworkData authorizeReader) {
        this.authorizeReader = authorizeReader;
    }

    /** The authorised reader's id, 0 when the device is not matched to a reader. */
    public int getReaderId() {
        return authorizeReader == null ? 0 : authorizeReader.getReaderId();
    }

    /** The authorised reader's number (the lock id written in the touring configuration). */
    public String getReaderNumber() {
        return authorizeReader == null ? null : authorizeReader.getReaderNumber();
    }
}
