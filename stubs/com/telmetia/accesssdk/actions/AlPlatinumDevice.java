// Stands in for the Telmetia Access SDK (not served by any registry); written from its callers.
package com.telmetia.accesssdk.actions;

import android.os.Handler;
import android.os.Looper;

import com.telmetia.accesssdk.enums.AlDeviceType;
import com.telmetia.accesssdk.enums.AlPayloadState;
import com.telmetia.accesssdk.enums.AlPayloadType;
import com.telmetia.accesssdk.interfaces.IAlAccessDevice;
import com.telmetia.accesssdk.listeners.IAlAccessDeviceListener;
import com.telmetia.accesssdk.models.AlAccessRequest;
import com.telmetia.accesssdk.models.AlAccessResponse;
import com.telmetia.accesssdk.models.AlPayload;

/**
 * A BLE Platinum lock. Stand-in for the lock's radio exchange: the lock is taken to be in range
 * and answers the way one in range does - it accepts a BLE Platinum payload that carries data
 * (SENDING, then ACCESS_SUCCESS) and refuses any other (SENDING, then ACCESS_FAIL). The listener
 * is called on the main thread.
 */
public class AlPlatinumDevice implements IAlAccessDevice {

    /** Time the lock takes to answer, in milliseconds. */
    public static final long LOCK_RESPONSE_MILLIS = 300L;

    private final String mName;
    private final AlScannedDevice mCurrentDevice;
    private IAlAccessDeviceListener mAccessDeviceListener;

    public AlPlatinumDevice(String name, AlScannedDevice currentDevice) {
        mName = name;
        mCurrentDevice = currentDevice;
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public AlDeviceType getDeviceType() {
        return AlDeviceType.BLE_Platinum;
    }

    public AlScannedDevice getCurrentDevice() {
        return mCurrentDevice;
    }

    public void setAccessDeviceListener(IAlAccessDeviceListener listener) {
        mAccessDeviceListener = listener;
    }

    public void sendPayload(AlAccessRequest request) {
        final IAlAccessDeviceListener listener = mAccessDeviceListener;
        if (listener == null) {
            return;
        }
        final AlPayload payload = request == null ? null : request.getPayload();
        final Handler handler = new Handler(Looper.getMainLooper());
        if (payload == null) {
            handler.post(() -> listener.onPayloadError(new IllegalArgumentException("Payload must not be null")));
            return;
        }
        handler.post(() -> listener.onPayloadStateChange(new AlAccessResponse(AlPayloadState.SENDING)));
        final boolean accepted = payload.getType() == AlPayloadType.BLE_Platinum
                && payload.getData() != null && !payload.getData().isEmpty();
        handler.postDelayed(() -> listener.onPayloadStateChange(new AlAccessResponse(
                accepted ? AlPayloadState.ACCESS_SUCCESS : AlPayloadState.ACCESS_FAIL)), LOCK_RESPONSE_MILLIS);
    }
}
