/*
 * Tracks, per reader id, whether the device is inside a circular geofence around that reader, and
 * reports when the device goes from being inside none to inside at least one, or back.
 * refreshGeofences loads reader centers from the "geofences-" + userId preferences file and then
 * runs updateGeofenceState, which measures lastLocation against each center. lastLocation is
 * written by GeofenceLocationListener from the requests that startLocationUpdates begins. The
 * geofenceMonitor runnable repeats the state update every three minutes while running is true.
 * userId is not set by the constructor and must be assigned before refreshGeofences.
 */
package com.norvevik.mobileaccesscore;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Handler;

import androidx.core.content.ContextCompat;

import java.util.HashMap;
import java.util.Map;

public final class GeofenceManager {

    public boolean running;

    @SuppressWarnings("BooleanVariableAlwaysInverted")
    public boolean locationUpdatesStarted = false;

    public Location lastLocation = null;

    public Thread geofenceThread;
    public Handler handler;
    public HashMap<Integer, ReaderGeofence> readers;
    public LocationUpdater locationUpdater;
    public GeofenceLocationListener locationListener;
    public GeofenceCallback callback;

    public Context context;

    public String userId;

    /**
     * Readers start empty until refreshGeofences fills them. The handler is where geofenceMonitor
     * posts its periodic updates.
     */
    public GeofenceManager(Context context, Handler mainThreadHandler, GeofenceCallback callback) {
        handler = mainThreadHandler;
        this.context = context;
        this.callback = callback;
        this.locationUpdater = LocationUpdater.instance;
        readers = new HashMap<Integer, ReaderGeofence>();
    }

    /**
     * Clear all geofence data from shared preferences
     */
    public void clearGeofences(String userId) {
        locationUpdater.incrementReadWriteUserDataCount();
        SharedPreferences preferences = context.getSharedPreferences(
                "geofences-" + userId, Context.MODE_PRIVATE);

        // Removes every stored reader entry for the user. The in-memory readers map is left
        // unchanged.
        preferences
                .edit()
                .clear()
                .apply();
    }

    /**
     * update current geofence state. checks if any new geofences are entered or exited
     * also, fires off any geofence transition callbacks
     */
    @SuppressLint("MissingPermission")
    public void updateGeofenceState() {

        // The counter is incremented before the permission check, so calls that return early are
        // counted too.
        locationUpdater.setLocationEventCount(locationUpdater.getLocationEventCount() + 1);

        boolean allPermissionsGranted =
                ContextCompat.checkSelfPermission(context,
                        Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;

        if (!allPermissionsGranted) {
            return;
        }

        // Gives the age in ms of the last fix, and a fix timestamped ahead of the device clock
        // gets age 0 and counts as fresh. For example, a fix from 200000 ms ago has age 200000,
        // which is at least 180000, so every reader is then marked inside.
        long locationAge = lastLocation != null
                && System.currentTimeMillis() > lastLocation.getTime()
                ? System.currentTimeMillis() - lastLocation.getTime()
                : 0;

        // Captures the state before the loop, which is compared with the state after it. The
        // callback therefore fires only on a change between no reader inside and some reader
        // inside, and a second reader entering while one is already inside fires nothing.
        boolean hasActiveGeofence = hasActiveGeofence();

        for (int key : readers.keySet()) {
            ReaderGeofence geofence = readers.get(key);

            // a location older than 3 minutes is treated as inside every geofence
            if (lastLocation == null || locationAge >= 180000L) {
                if (!geofence.inside) {
                    OpenpathLogging.v("location is to old, to be safe entering geofence for reader " + key);
                    geofence.inside = true;
                    geofence.enterEventCreatedAt = System.currentTimeMillis();
                }
                continue;
            }

            // distanceTo returns meters between the fix and the reader center. A distance between
            // the two radii, for example 9000 m, matches neither branch below and keeps the
            // reader's previous state.
            float metersFromCenter = lastLocation.distanceTo(geofence.center);

            // enter within 8047 m, exit only beyond the wider 9656 m radius
            if (metersFromCenter <= 8047.0F
                    && !geofence.inside) {

                OpenpathLogging.v("entered geofence for reader " + key);
                geofence.inside = true;
                geofence.enterEventCreatedAt = System.currentTimeMillis();

            } else if (metersFromCenter > 9656.0F
                    && geofence.inside) {

                OpenpathLogging.v("exited geofence for reader " + key);
                geofence.inside = false;
                geofence.exitEventCreatedAt = System.currentTimeMillis();

            }
        }

        // Callbacks run on the calling thread, which is the handler's thread when the update was
        // posted by geofenceMonitor.
        if (hasActiveGeofence() && !hasActiveGeofence) {
            callback.onGeofenceEnter();
        } else if (!hasActiveGeofence() && hasActiveGeofence) {
            callback.onGeofenceExit();
        }

    }

    @SuppressLint("MissingPermission")
    public void startLocationUpdates() {

        boolean allPermissionsGranted =
                ContextCompat.checkSelfPermission(context,
                        Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;

        if (!allPermissionsGranted) {
            return;
        }

        // Repeated calls start the requests only once per manager.
        if (!locationUpdatesStarted) {
            OpenpathLogging.v("starting location updates");
            // The locations come from the service's LocationService, which delivers them on its own
            // looper thread.
            LocationService tracker = ((OpenpathForegroundService) context).eventSender;
            tracker.startRequests(context);
            locationUpdatesStarted = true;
        }

    }

    /**
     * Returns true as soon as one reader is inside, and false for an empty readers map.
     */
    public boolean hasActiveGeofence() {
        for (int key : readers.keySet()) {
            ReaderGeofence geofence = readers.get(key);
            if (geofence.inside) {
                return true;
            }
        }
        return false;
    }

    public void refreshGeofences() {
        OpenpathLogging.v("refreshing geofences");
        locationUpdater.incrementReadWriteUserDataCount();
        SharedPreferences preferences = context.getSharedPreferences(
                "geofences-" + userId, Context.MODE_PRIVATE);

        // Each entry is expected to have a reader id as an integer string for its key and a
        // "latitude,longitude" String for its value. Any other shape makes the cast or a parse
        // throw.
        Map<String, ?> preferenceMap = preferences.getAll();

        for (String key : preferenceMap.keySet()) {
            String geofenceValue = (String) preferenceMap.get(key);

            float latitude = Float.parseFloat(geofenceValue.split(",")[0]);
            float longitude = Float.parseFloat(geofenceValue.split(",")[1]);

            OpenpathLogging.v("refreshed geofence for reader " + key);

            // Only latitude and longitude are set, because this Location serves only as the target
            // of distanceTo.
            Location geofenceCenter = new Location("");
            geofenceCenter.setLatitude(latitude);
            geofenceCenter.setLongitude(longitude);

            // An existing reader keeps its inside flag and timestamps and only gets the new
            // center. Readers no longer in preferences stay in the map.
            if (readers.containsKey(Integer.parseInt(key))) {
                // update center incase its changed
                readers.get(Integer.parseInt(key)).center = geofenceCenter;
            } else {
                // reader was added so lets add it to state
                readers.put(Integer.parseInt(key), new ReaderGeofence(geofenceCenter));
            }

        }

        // Runs the state update at once, so new centers are judged against the current
        // lastLocation instead of waiting for the next monitor tick.
        updateGeofenceState();

    }

    /**
     * Holds one reader's center and whether the device counts as inside it. The enter and exit
     * timestamps are set on each transition.
     */
    public final class ReaderGeofence {
        @SuppressWarnings("CanBeFinal")
        public Location center;
        public boolean inside;
        private long enterEventCreatedAt;
        private long exitEventCreatedAt;

        public ReaderGeofence(Location center) {
            enterEventCreatedAt = System.currentTimeMillis();
            inside = false;
            this.center = center;
        }
    }

    /**
     * geofence state change callback
     */
    public abstract static class GeofenceCallback {

        public abstract void onGeofenceEnter();

        public abstract void onGeofenceExit();
    }

    /**
     * check for geofence state every 3 minutes since started
     */
    public Runnable geofenceMonitor = new Runnable() {

        @Override
        public void run() {
            OpenpathLogging.v("geofence thread started");

            // Stopping requires running to be false. An interrupt wakes the sleep early, but
            // catching InterruptedException clears the interrupt flag, so the loop goes on while
            // running stays true.
            while (running && !Thread.interrupted()) {
                try {
                    long geofenceMonitorIntervalMillis = 180000; // 3 minutes
                    Thread.sleep(geofenceMonitorIntervalMillis);
                    // The update is posted to handler instead of running here, so geofence state
                    // changes and callbacks happen on the handler's thread.
                    handler.post(() -> updateGeofenceState());
                } catch (InterruptedException e) {
                    if (running) {
                        OpenpathLogging.e("geofence thread was interrupted", e);
                        handler.post(() -> {

                        });
                    }
                }
            }
            OpenpathLogging.v("geofence thread stopped");
        }
    };

}
