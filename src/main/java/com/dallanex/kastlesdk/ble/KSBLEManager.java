package com.dallanex.kastlesdk.ble;

import android.os.Handler;
import android.os.Looper;

import com.dallanex.kastlesdk.services.api.model.response.KSElevatorFloor;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The SDK's BLE facade for the host app: delivers elevator events to the app's listeners.
 */
public class KSBLEManager {

    /**
     * Told which floor the elevator will be called to.
     */
    public interface KSElevatorFloorListener {
        void onCurrentDestinationFloorFetched(KSElevatorFloor floor);
    }

    private static volatile KSBLEManager sInstance;

    private final CopyOnWriteArrayList<KSElevatorFloorListener> mFloorListeners = new CopyOnWriteArrayList<>();

    public static KSBLEManager getInstance() {
        if (sInstance == null) {
            synchronized (KSBLEManager.class) {
                if (sInstance == null) {
                    sInstance = new KSBLEManager();
                }
            }
        }
        return sInstance;
    }

    public void addElevatorFloorListener(KSElevatorFloorListener listener) {
        if (listener != null && !mFloorListeners.contains(listener)) {
            mFloorListeners.add(listener);
        }
    }

    public void removeElevatorFloorListener(KSElevatorFloorListener listener) {
        mFloorListeners.remove(listener);
    }

    /**
     * Passes the destination floor to the listeners, on the main thread.
     */
    public void onCurrentDestinationFloorFetched(final KSElevatorFloor floor) {
        new Handler(Looper.getMainLooper()).post(() -> {
            for (KSElevatorFloorListener listener : mFloorListeners) {
                listener.onCurrentDestinationFloorFetched(floor);
            }
        });
    }
}
