package com.dallanex.kastlesdk.telmetia;

/**
 * Result of unlocking an offline lock. failureType is one of
 * KSOfflineLockManager.KSTelmetiaUnlockFailure.
 */
public interface KSTelmetiaUnlockCallback {
    void success();

    void failure(String message, int failureType);
}
