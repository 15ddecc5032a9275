package com.dallanex.kastlesdk.ble;

/**
 * State of the SDK's BLE service: whether a GATT connection to a reader is being made or held,
 * so that scanning and other connections wait for it.
 */
public class KSBLEServiceEngine {

    private static volatile KSBLEServiceEngine sInstance;

    private volatile boolean mConnectionInProgress;

    public static KSBLEServiceEngine getInstance() {
        if (sInstance == null) {
            synchronized (KSBLEServiceEngine.class) {
                if (sInstance == null) {
                    sInstance = new KSBLEServiceEngine();
                }
            }
        }
        return sInstance;
    }

    public boolean isConnectionInProgress() {
        return mConnectionInProgress;
    }

    public void setConnectionInProgress(boolean connectionInProgress) {
        mConnectionInProgress = connectionInProgress;
    }
}
