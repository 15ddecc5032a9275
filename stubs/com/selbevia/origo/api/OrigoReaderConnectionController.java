// Stand-in for the HID Origo Mobile Keys SDK (com.selbevia.origo.api.OrigoReaderConnectionController):
// scanning for readers. This stand-in has one reader in range while scanning; a tap (tap opening
// trigger) with a mobile key on the endpoint opens it, reported to the registered reader listeners
// (opened, then closed with SUCCESS) on the main looper.
package com.selbevia.origo.api;

import android.app.Notification;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.assaabloy.mobilekeys.api.ble.Reader;
import com.selbevia.origo.api.ble.OrigoOpeningResult;
import com.selbevia.origo.api.ble.OrigoOpeningStatus;
import com.selbevia.origo.api.ble.OrigoOpeningType;
import com.selbevia.origo.api.ble.OrigoReader;
import com.selbevia.origo.api.ble.OrigoReaderConnectionCallback;
import com.selbevia.origo.api.ble.OrigoScanConfiguration;

public class OrigoReaderConnectionController {
    private final Context context;
    private final OrigoMobileKeys mobileKeys;
    private final OrigoScanConfiguration scanConfiguration;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final OrigoReader readerInRange = new OrigoReader(new Reader("C0:FF:EE:00:00:01", "Main Entrance"));
    private boolean scanning;
    private boolean hceEnabled;
    private Notification notification;

    OrigoReaderConnectionController(Context context, OrigoMobileKeys mobileKeys, OrigoScanConfiguration scanConfiguration) {
        this.context = context;
        this.mobileKeys = mobileKeys;
        this.scanConfiguration = scanConfiguration;
    }

    public OrigoScanConfiguration getScanConfiguration() { return scanConfiguration; }

    public void enableHce() { hceEnabled = true; }

    public void disableHce() { hceEnabled = false; }

    public boolean isHceEnabled() { return hceEnabled; }

    public void startForegroundScanning(Notification notification) {
        this.notification = notification;
        scanning = true;
    }

    public void stopScanning() {
        scanning = false;
        notification = null;
    }

    public boolean isScanning() { return scanning; }

    /** The reader the stand-in has in range while scanning, null otherwise. */
    public OrigoReader getReaderInRange() { return scanning ? readerInRange : null; }

    /** The user taps the phone at the reader in range; false when there is nothing to open with. */
    public boolean tap() {
        if (!scanning) return false;
        final boolean hasKey = !mobileKeys.listMobileKeys().isEmpty();
        handler.post(new Runnable() {
            @Override
            public void run() {
                OrigoReaderConnectionCallback.dispatchOpened(readerInRange, OrigoOpeningType.APPLICATION_SPECIFIC);
                if (hasKey) {
                    OrigoReaderConnectionCallback.dispatchClosed(readerInRange,
                            new OrigoOpeningResult(OrigoOpeningType.APPLICATION_SPECIFIC, OrigoOpeningStatus.SUCCESS));
                } else {
                    OrigoReaderConnectionCallback.dispatchFailed(readerInRange, OrigoOpeningType.APPLICATION_SPECIFIC,
                            OrigoOpeningStatus.NO_KEY);
                }
            }
        });
        return hasKey;
    }
}
