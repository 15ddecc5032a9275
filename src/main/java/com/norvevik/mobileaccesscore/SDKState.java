package com.norvevik.mobileaccesscore;

/**
 * States the SDK reports through AuthRepository.
 */
public enum SDKState {
    /** The Bluetooth adapter was turned off to restart it and has not come back on. */
    RESTART_BLUETOOTH
}
