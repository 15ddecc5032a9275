package com.norvevik.mobileaccesscore;

/**
 * A reader in range as reported to the app: its id and the last RSSI received from it (dBm).
 */
public class OpenpathReader {
    public int id;
    public int rssi;

    public OpenpathReader(int id, int rssi) {
        this.id = id;
        this.rssi = rssi;
    }
}
