// Stand-in for the HID Origo Mobile Keys SDK (com.selbevia.origo.api.hce.OrigoHceConnectionCallback):
// registers listeners for NFC (HCE) sessions at a reader.
package com.selbevia.origo.api.hce;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class OrigoHceConnectionCallback {
    private static final List<OrigoHceConnectionListener> listeners = new ArrayList<>();

    public OrigoHceConnectionCallback(Context context) {
    }

    public void registerReceiver(OrigoHceConnectionListener listener) {
        synchronized (listeners) {
            if (!listeners.contains(listener)) listeners.add(listener);
        }
    }

    public void unregisterReceiver(OrigoHceConnectionListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }
}
