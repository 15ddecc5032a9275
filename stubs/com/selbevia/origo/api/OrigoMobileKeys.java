// Stand-in for the HID Origo Mobile Keys SDK (com.selbevia.origo.api.OrigoMobileKeys): the device
// endpoint. Setting it up with an invitation code gives it one mobile key (as the HID Origo service
// issues for the invitation); the endpoint state is kept in the SDK's own preferences, as the SDK
// keeps it on the device. Results arrive on the main looper.
package com.selbevia.origo.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class OrigoMobileKeys {
    private static final long YEAR_MS = 365L * 24 * 60 * 60 * 1000;
    private final SharedPreferences prefs;
    private final Handler handler = new Handler(Looper.getMainLooper());

    OrigoMobileKeys(Context context) {
        prefs = context.getSharedPreferences("com.selbevia.origo.endpoint", Context.MODE_PRIVATE);
    }

    public void applicationStartup(final OrigoMobileKeysCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) callback.handleMobileKeysTransactionCompleted();
            }
        });
    }

    public boolean isEndpointSetupComplete() {
        return prefs.getBoolean("setup", false);
    }

    public void endpointSetup(final OrigoMobileKeysCallback callback, final String invitationCode) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (invitationCode == null || invitationCode.trim().isEmpty()) {
                    callback.handleMobileKeysTransactionFailed(new OrigoMobileKeysException(
                            OrigoMobileKeysApiErrorCode.INVALID_INVITATION_CODE, "Invalid invitation code"));
                    return;
                }
                // The card number is worked out locally from the invitation code's hash, taken
                // modulo 100000000 so it has at most eight digits and the same code always gives
                // the same number, whereas the SDK receives the key from the HID Origo service.
                long number = Math.abs((long) invitationCode.hashCode()) % 100000000L;
                long now = System.currentTimeMillis();
                prefs.edit()
                        .putBoolean("setup", true)
                        .putString("card_number", String.valueOf(number))
                        .putString("external_id", "ORIGO-" + invitationCode.substring(0, Math.min(8, invitationCode.length())))
                        .putLong("begin", now)
                        .putLong("end", now + YEAR_MS)
                        .apply();
                callback.handleMobileKeysTransactionCompleted();
            }
        });
    }

    public void endpointUpdate(final OrigoMobileKeysCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // No server is contacted here: a set-up endpoint reports a single UPDATE progress
                // event and then completes.
                if (!isEndpointSetupComplete()) {
                    callback.handleMobileKeysTransactionFailed(new OrigoMobileKeysException(
                            OrigoMobileKeysApiErrorCode.ENDPOINT_NOT_SETUP, "Endpoint is not set up"));
                } else {
                    if (callback instanceof OrigoMobileKeysProgressCallback) {
                        ((OrigoMobileKeysProgressCallback) callback).handleMobileKeysTransactionProgress(new OrigoProgressEvent("UPDATE"));
                    }
                    callback.handleMobileKeysTransactionCompleted();
                }
            }
        });
    }

    public List<OrigoMobileKey> listMobileKeys() {
        if (!isEndpointSetupComplete()) return Collections.emptyList();
        List<OrigoMobileKey> keys = new ArrayList<>();
        keys.add(new OrigoMobileKey(prefs.getString("card_number", null), prefs.getString("external_id", null),
                "Mobile key", new Date(prefs.getLong("begin", 0L)), new Date(prefs.getLong("end", 0L))));
        return keys;
    }

    public void unregisterEndpoint(final OrigoMobileKeysCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                prefs.edit().clear().apply();
                if (callback != null) callback.handleMobileKeysTransactionCompleted();
            }
        });
    }
}
