package com.dallanex.kastlesdk.enums;

/**
 * Progress of an unlock attempt on a Telmetia (offline) lock.
 */
public enum TelmetiaLockStatus {
    STARTED,
    SUCCESS,
    FAILURE
}
