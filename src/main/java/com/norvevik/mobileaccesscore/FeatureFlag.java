package com.norvevik.mobileaccesscore;

/**
 * Feature switches. Each value is fixed when the constant is created and has no setter, so a flag
 * cannot change at runtime. TELMETIA and SDK_FIREBASE_LOGS follow the build config.
 */
public enum FeatureFlag {

    FOREGROUND_SERVICE_ACTION_BUTTONS(true),
    CLOUD_WATCH_LOGS(false),
    REMOTE_UNPROVISION(true),
    ALNP_AWS(true),
    AUDIO_FOCUS_LISTENER(false),
    NO_TOUR_DEBUG(false),
    UDP_DEBUG(false),
    LIMIT_NUMBER_OF_CONNECTED_READERS(false),
    TELMETIA(BuildConfig.TELMETIA_ENABLED),
    SDK_FIREBASE_LOGS(BuildConfig.SDK_FIREBASE_LOGS_ENABLED);

    private boolean isEnabled;

    FeatureFlag(boolean isEnabled) {
        this.isEnabled = isEnabled;
    }

    public boolean isEnabled() {
        return isEnabled;
    }

}
