package com.norvevik.mobileaccesscore;

/**
 * Receives the locations {@link LocationService} delivers.
 */
public interface ServiceEventListener {
    void onLocationUpdate(TimestampedLocation location);
}
