// Stand-in for the HID Origo Mobile Keys SDK (com.selbevia.origo.api.ble.OrigoReaderConnectionCallback):
// registers listeners for the SDK's reader connection events (the real SDK sends them as local
// broadcasts; here the reader controller hands them to the registered listeners).
package com.selbevia.origo.api.ble;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class OrigoReaderConnectionCallback {
    private static final List<OrigoReaderConnectionListener> listeners = new ArrayList<>();

    public OrigoReaderConnectionCallback(Context context) {
    }

    public void registerReceiver(OrigoReaderConnectionListener listener) {
        synchronized (listeners) {
            if (!listeners.contains(listener)) listeners.add(listener);
        }
    }

    public void unregisterReceiver(OrigoReaderConnectionListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    private static List<OrigoReaderConnectionListener> snapshot() {
        synchronized (listeners) {
            return new ArrayList<>(listeners);
        }
    }

    public static void dispatchOpened(OrigoReader reader, OrigoOpeningType type) {
        for (OrigoReaderConnectionListener l : snapshot()) l.onReaderConnectionOpened(reader, type);
    }

    public static void dispatchClosed(OrigoReader reader, OrigoOpeningResult result) {
        for (OrigoReaderConnectionListener l : snapshot()) l.onReaderConnectionClosed(reader, result);
    }

    public static void dispatchFailed(OrigoReader reader, OrigoOpeningType type, OrigoOpeningStatus status) {
        for (OrigoReaderConnectionListener l : snapshot()) l.onReaderConnectionFailed(reader, type, status);
    }
}
