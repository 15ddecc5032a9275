// Stands in for the Telmetia Access SDK (not served by any registry); written from its callers.
package com.telmetia.accesssdk.actions;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelUuid;

import com.telmetia.accesssdk.enums.AlDeviceType;
import com.telmetia.accesssdk.listeners.IAlDeviceSearchListener;
import com.telmetia.core.scanning.BleScanner;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * BLE search for Telmetia locks: reports every device advertising the Platinum service UUID as
 * an AlPlatinumDevice. A search stops after its period or on cancel. One search at a time.
 */
@SuppressLint("MissingPermission")
public class AlDeviceSearchService {

    public static final ParcelUuid PLATINUM_SERVICE_UUID = new ParcelUuid(UUID.fromString("a7c70001-6b1d-4e55-9d3c-7a0f2d5e0001"));

    private static BleScanner sScanner;
    private static IAlDeviceSearchListener sListener;
    private static final Handler sHandler = new Handler(Looper.getMainLooper());
    private static final Runnable sStopRunnable = AlDeviceSearchService::stop;

    public synchronized void search(AlDeviceType[] types, int periodMillis, final IAlDeviceSearchListener listener) {
        if (!Arrays.asList(types).contains(AlDeviceType.BLE_Platinum)) {
            return;
        }
        stop();
        Context context = AlSdkConfiguration.getConfig().getContext();
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            if (listener != null) {
                listener.onError(new IllegalStateException("Bluetooth is not available"));
            }
            return;
        }
        sListener = listener;
        sScanner = new BleScanner(adapter);
        sScanner.setBleScanListener(new BleScanner.BleScanListener() {
            @Override
            public void onStartScan() {
                if (listener != null) listener.onScanStateChange(true);
            }

            @Override
            public void onStopScan() {
                if (listener != null) listener.onScanStateChange(false);
            }
        });
        sScanner.startScan(new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                ScanRecord record = result.getScanRecord();
                List<ParcelUuid> uuids = record == null ? null : record.getServiceUuids();
                if (uuids != null && uuids.contains(PLATINUM_SERVICE_UUID) && listener != null) {
                    String name = record.getDeviceName() != null ? record.getDeviceName() : result.getDevice().getAddress();
                    listener.onAccessDeviceFound(new AlPlatinumDevice(name, new AlScannedDevice(result.getDevice(), result.getRssi())));
                }
            }

            @Override
            public void onScanFailed(int errorCode) {
                if (listener != null) listener.onError(new IllegalStateException("Scan failed: " + errorCode));
            }
        });
        sHandler.removeCallbacks(sStopRunnable);
        if (periodMillis > 0) {
            sHandler.postDelayed(sStopRunnable, periodMillis);
        }
    }

    public synchronized void cancel(AlDeviceType[] types) {
        if (Arrays.asList(types).contains(AlDeviceType.BLE_Platinum)) {
            sHandler.removeCallbacks(sStopRunnable);
            stop();
        }
    }

    private static synchronized void stop() {
        if (sScanner != null) {
            sScanner.stopScan();
            sScanner = null;
        }
        sListener = null;
    }
}
