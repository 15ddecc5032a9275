/*
 * Plain holder pairing whether the microphone is on with the microphone permission setting as a
 * string.
 */
package com.norvevik.mobileaccesscore;

public class OpenpathSoundStatus {
    public boolean isMicrophoneOn;
    public String microphonePermissionSetting;

    public OpenpathSoundStatus(boolean isMicrophoneOn, String microphonePermissionSetting) {
        this.isMicrophoneOn = isMicrophoneOn;
        this.microphonePermissionSetting = microphonePermissionSetting;
    }
}
