/*
 * Runs one fused-location request on a dedicated handler thread and rebuilds it whenever the
 * service state changes. startRequests and updateServiceState share a single lock that guards the
 * state, the client, the request, the thread and the listener list. The callback runs on the
 * thread's looper and hands each fix to a snapshot of the listeners taken under that lock, so
 * listeners are called outside it.
 */
package com.norvevik.mobileaccesscore;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.HandlerThread;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.Priority;

import java.util.ArrayList;

/**
 * Fused-location updates on their own looper thread. The request follows the service state:
 * high accuracy every 5 s in the foreground, balanced power every 60 s in the background. Each
 * location is passed to the registered {@link ServiceEventListener}s as a {@link TimestampedLocation}.
 */
public final class LocationService {

    public enum ServiceState {
        FOREGROUND,
        BACKGROUND
    }

    private static final long FOREGROUND_INTERVAL_MS = 5000;
    private static final long BACKGROUND_INTERVAL_MS = 60000;

    /**
     * This one monitor guards every mutable field below, including the listener list that the
     * location callback copies.
     */
    public final Object lock = new Object();
    public FusedLocationProviderClient fusedLocationClient;
    /**
     * A null request means no updates are running: either none were started or the permission was
     * missing. This lets a repeated call in the same state try again.
     */
    public LocationRequest locationRequest;
    public HandlerThread handlerThread;
    public Handler handler;
    public ServiceState state;
    public final ArrayList<ServiceEventListener> listeners = new ArrayList<>();

    /**
     * Runs on the location_service looper, not on the thread that called updateServiceState.
     */
    public final LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult result) {
            Location location = result.getLastLocation();
            // A result with no last location is dropped and no listener is called.
            if (location == null) {
                return;
            }
            TimestampedLocation timestamped = new TimestampedLocation(location);
            ArrayList<ServiceEventListener> current;
            synchronized (lock) {
                // The listeners are copied under the lock and called after it is released. A
                // listener added during dispatch therefore gets its first update from the next
                // location.
                current = new ArrayList<>(listeners);
            }
            for (ServiceEventListener listener : current) {
                listener.onLocationUpdate(timestamped);
            }
        }
    };

    public final void addListener(ServiceEventListener listener) {
        synchronized (lock) {
            // A listener that is already registered, by equals, is not added again, so it is not
            // called twice for one location.
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    /** Starts the updates for the current state, the background one when none is set yet. */
    public final void startRequests(Context context) {
        ServiceState current;
        synchronized (lock) {
            // With no state set, startRequests falls back to BACKGROUND. updateServiceState checks
            // the state again under the lock, so a change made in between is still handled.
            current = state != null ? state : ServiceState.BACKGROUND;
        }
        updateServiceState(context, current);
    }

    /**
     * Switches the location request to the one for {@code newState}; nothing changes when the
     * state is the current one.
     */
    @SuppressLint("MissingPermission")
    public final void updateServiceState(Context context, ServiceState newState) {
        synchronized (lock) {
            // The early return needs both conditions. After a SecurityException the request is
            // null, so asking for the same state again retries the subscription.
            if (newState == state && locationRequest != null) {
                return;
            }
            state = newState;
            OpenpathLogging.d("location service state " + newState);
            // The thread is created on the first call and then reused, so every later request
            // delivers to the same looper.
            if (handlerThread == null) {
                handlerThread = new HandlerThread("location_service", 10);
                handlerThread.start();
                handler = new Handler(handlerThread.getLooper());
            }
            if (fusedLocationClient == null) {
                fusedLocationClient = LocationServices.getFusedLocationProviderClient(context);
            } else {
                // The callback is removed first so it is never subscribed to two requests at once.
                // For example, FOREGROUND to BACKGROUND replaces the 5 s high-accuracy request
                // with the 60 s balanced one.
                fusedLocationClient.removeLocationUpdates(locationCallback);
            }
            if (newState == ServiceState.FOREGROUND) {
                locationRequest = new LocationRequest.Builder(Priority.PRIORITY_HIGH_ACCURACY, FOREGROUND_INTERVAL_MS).build();
            } else {
                locationRequest = new LocationRequest.Builder(Priority.PRIORITY_BALANCED_POWER_ACCURACY, BACKGROUND_INTERVAL_MS).build();
            }
            try {
                fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, handlerThread.getLooper());
            } catch (SecurityException e) {
                OpenpathLogging.e("location permission missing", e);
                // The request is cleared so that it reads as not running, which allows a later
                // call to retry.
                locationRequest = null;
            }
        }
    }
}
