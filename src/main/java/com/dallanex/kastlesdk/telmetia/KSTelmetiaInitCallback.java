package com.dallanex.kastlesdk.telmetia;

/**
 * Result of initialising the offline lock manager (device enrollment). onSuccess(false) means
 * the SDK could not be set up (no subscription key, integration id or token).
 */
public interface KSTelmetiaInitCallback {
    void onSuccess(boolean isEnrolled);

    void onError(Throwable error);
}
