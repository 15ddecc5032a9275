// Stand-in for Salto JustIN Mobile SDK (com.saltosystems.justinmobile.sdk.ble.JustinBle): BLE opening
// of a Salto lock with a mobile key. This stand-in answers as one lock in range would: it is found,
// then answers the key with an authorized opening (main looper), or with lockOpResult when a test sets a
// rejection there. A missing key is refused by the SDK before any scan (error 402, invalid key data); a
// second opening while one runs fails with 410.
package com.saltosystems.justinmobile.sdk.ble;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.saltosystems.justinmobile.sdk.common.OpResult;
import com.saltosystems.justinmobile.sdk.exceptions.JustinException;
import com.saltosystems.justinmobile.sdk.model.MobileKey;
import com.saltosystems.justinmobile.sdk.model.Result;

import java.util.Collections;

public class JustinBle {
    public static final int ERROR_INVALID_KEY = 402;
    public static final int ERROR_ALREADY_RUNNING = 410;
    /** Time the stand-in lock takes to be discovered and to answer, in ms. */
    public static long responseDelayMs = 300L;
    /** What the stand-in lock answers a key with (OpResult; a REJECTED_* code: the lock refuses the key). */
    public static int lockOpResult = OpResult.AUTHORIZED_OPENING;

    private static JustinBle instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean opening;
    private int openingCount;

    private JustinBle() {
    }

    public static synchronized JustinBle getInstance(Context context) {
        if (instance == null) instance = new JustinBle();
        return instance;
    }

    /** Number of openings the lock answered (for checks). */
    public int getOpeningCount() {
        return openingCount;
    }

    public void startOpening(final MobileKey mobileKey, final IJustinBleResultAndDiscoverCallbacks callbacks) {
        if (mobileKey == null || mobileKey.getData() == null || mobileKey.getData().isEmpty()) {
            callbacks.onFailure(new JustinException(ERROR_INVALID_KEY, "Invalid mobile key data"));
            return;
        }
        if (opening) {
            callbacks.onFailure(new JustinException(ERROR_ALREADY_RUNNING, "Opening already in progress"));
            return;
        }
        opening = true;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                callbacks.onPeripheralFound();
                opening = false;
                openingCount++;
                boolean authorized = OpResult.getGroup(lockOpResult) == OpResult.Group.ACCEPTED;
                callbacks.onSuccess(new Result(lockOpResult, Collections.singletonList(authorized ? "OPENING_AUTHORIZED" : "OPENING_REJECTED")));
            }
        }, responseDelayMs);
    }

    public void stopOpening() {
        handler.removeCallbacksAndMessages(null);
        opening = false;
    }
}
