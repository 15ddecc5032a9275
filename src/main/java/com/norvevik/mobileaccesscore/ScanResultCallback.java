package com.norvevik.mobileaccesscore;

import androidx.annotation.NonNull;

import java.util.List;

import no.nordicsemi.android.support.v18.scanner.ScanCallback;
import no.nordicsemi.android.support.v18.scanner.ScanResult;

/**
 * The scan callback BluetoothScanController registers: results from devices whose advertised name
 * starts with the controller's name prefix are decoded and handed to its scanChecker.
 */
public final class ScanResultCallback extends ScanCallback {
    public final BluetoothScanController controller;

    public ScanResultCallback(BluetoothScanController controller) {
        this.controller = controller;
    }

    @Override
    public void onScanResult(int callbackType, @NonNull ScanResult result) {
        // Devices without an advertised name cannot be readers.
        String name = result.getScanRecord() != null ? result.getScanRecord().getDeviceName() : null;
        if (name != null && name.startsWith(controller.deviceNamePrefix)) {
            controller.scanChecker.onScanResult(controller.new ScanResultInfo(result));
        }
    }

    @Override
    public void onBatchScanResults(@NonNull List<ScanResult> results) {
        for (ScanResult result : results) {
            onScanResult(0, result);
        }
    }

    @Override
    public void onScanFailed(int errorCode) {
        OpenpathLogging.d("scan failed [error] = " + errorCode);
    }
}
