/*
 * Plain holder of two audio-device flags; the constructor sets both, and the fields stay public
 * and writable.
 */
package com.norvevik.mobileaccesscore;

public class OpenpathAudioDeviceStatus {
    public boolean isHeadphones;
    public boolean isBluetooth;

    public OpenpathAudioDeviceStatus(boolean isHeadphones, boolean isBluetooth) {
        this.isHeadphones = isHeadphones;
        this.isBluetooth = isBluetooth;
    }
}
