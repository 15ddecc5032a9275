// Stand-in for the Telmetia core scanning library (com.telmetia.core.scanning), not served by any registry.
package com.telmetia.core.scanning;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;

/**
 * A BLE scan: started with a callback, stopped with stopScan, which also tells the listener.
 */
@SuppressLint("MissingPermission")
public class BleScanner {

    /** Told when a scan starts and stops. */
    public interface BleScanListener {
        void onStartScan();

        void onStopScan();
    }

    private final BluetoothAdapter mAdapter;
    private BleScanListener mBleScanListener;
    private ScanCallback mScanCallback;

    public BleScanner(BluetoothAdapter adapter) {
        mAdapter = adapter;
    }

    public BleScanListener getBleScanListener() {
        return mBleScanListener;
    }

    public void setBleScanListener(BleScanListener listener) {
        mBleScanListener = listener;
    }

    public boolean isScanning() {
        return mScanCallback != null;
    }

    public synchronized void startScan(ScanCallback callback) {
        BluetoothLeScanner scanner = mAdapter == null ? null : mAdapter.getBluetoothLeScanner();
        if (scanner == null || mScanCallback != null) {
            return;
        }
        mScanCallback = callback;
        scanner.startScan(callback);
        if (mBleScanListener != null) {
            mBleScanListener.onStartScan();
        }
    }

    public synchronized void stopScan() {
        if (mScanCallback == null) {
            return;
        }
        BluetoothLeScanner scanner = mAdapter == null ? null : mAdapter.getBluetoothLeScanner();
        if (scanner != null) {
            scanner.stopScan(mScanCallback);
        }
        mScanCallback = null;
        if (mBleScanListener != null) {
            mBleScanListener.onStopScan();
        }
    }
}
