/*
 * Receives location updates and hands each one to its GeofenceManager as the latest location,
 * while incrementing the shared event counter on the LocationUpdater. It does not recompute
 * geofence state itself.
 */
package com.norvevik.mobileaccesscore;

public final class GeofenceLocationListener
        implements ServiceEventListener {
    public final GeofenceManager geofenceManager;

    public GeofenceLocationListener(GeofenceManager geofenceManager) {
        this.geofenceManager = geofenceManager;
    }

    @Override
    public void onLocationUpdate(TimestampedLocation timestampedLocation) {
        geofenceManager.lastLocation = timestampedLocation;
        geofenceManager.locationUpdater.setLocationEventCount(geofenceManager.locationUpdater.getLocationEventCount() + 1);
    }
}
