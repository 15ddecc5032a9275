package com.norvevik.mobileaccesscore;

/** Build constants of the mobile access core module (FeatureFlag reads them). */
public final class BuildConfig {
    /** Telmetia readers are supported by this build. */
    public static final boolean TELMETIA_ENABLED = true;
    /** The SDK does not send its own logs to Firebase. */
    public static final boolean SDK_FIREBASE_LOGS_ENABLED = false;

    private BuildConfig() {}
}
