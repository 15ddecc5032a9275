package com.norvevik.mobileaccesscore;

import android.location.Location;

public final class TimestampedLocation extends Location {

    /**
     * The time when the location object was created in millis
     */
    public long createdAt;

    /**
     * createdAt is the wrapping time, not the fix time from getTime(). ProximityTokenProvider
     * measures age from createdAt.
     */
    public TimestampedLocation(Location location) {
        super(location);
        createdAt = System.currentTimeMillis();
    }
}
