/*
 * Turns BLE advertisement scanning on and off and decodes each scan result into a ScanResultInfo.
 * startScanning registers an adapter-state receiver and calls scheduleScan. scheduleScan stops any
 * running scan, starts a new one 500 ms later on the handler, and arms a ten-minute timer that
 * stops it again. The receiver stops scanning while the adapter turns off and reschedules a scan
 * one second after it is back on. After restartBluetoothAdapter, the first off broadcast posts a
 * RESTART_BLUETOOTH state update ten seconds later. stateLock guards the started flag and receiver
 * registration, while scanLock guards scanInProgress and the scanner start and stop calls.
 */
package com.norvevik.mobileaccesscore;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.util.Base64;

import java.nio.ByteBuffer;

import no.nordicsemi.android.support.v18.scanner.BluetoothLeScannerCompat;
import no.nordicsemi.android.support.v18.scanner.ScanResult;

public final class BluetoothScanController {
    /**
     * Decodes one scan result. When the advertised name is exactly 21 characters, characters 5
     * onward are Base64-decoded and fixed byte positions supply major, minor, a flag byte and
     * txPower. Any other name leaves the numeric fields at -1, and a null name also makes
     * connectable and flagged false.
     */
    public final class ScanResultInfo {
        public int major;
        public int minor;
        /**
         * Any non-null name whose length is not 21 counts as connectable; only 21-character names
         * consult the decoded flag byte.
         */
        public boolean connectable;
        /**
         * Stays -1 unless the name is 21 characters long and bit 0x4 of decoded byte 7 is set.
         */
        public int txPower;
        /**
         * Like connectable, true for every non-null name that is not 21 characters long.
         */
        public boolean flagged;
        public BluetoothDevice device;

        public int rssi;

        public String deviceName;

        public ScanResultInfo(ScanResult result) {
            deviceName = result.getScanRecord().getDeviceName();

            // major = decoded bytes 0-3, reversed
            major = -1;
            try {
                // Dropping the first 5 characters leaves 16 Base64 characters, which decode to 12
                // bytes, covering the indices 0 to 11 read below.
                if (deviceName != null && deviceName.length() == 21) {
                    byte[] allBytes = Base64.decode(deviceName.substring(5), Base64.DEFAULT);
                    byte[] majorBytes = new byte[4];
                    // Copies bytes 3 down to 0 so ByteBuffer's big-endian getInt reads them
                    // little-endian: decoded bytes 01 00 00 00 give major 1.
                    for (int i = 3, j = 0; i >= 0; i--, j++) {
                        majorBytes[j] = allBytes[i];
                    }
                    // Any exception while decoding or indexing is swallowed below and leaves major
                    // at -1.
                    major = ByteBuffer.wrap(majorBytes).getInt();
                }
            } catch (Exception e) {
                // swallow
            }

            // minor = decoded bytes 4-6, reversed
            minor = -1;
            try {
                if (deviceName != null && deviceName.length() == 21) {
                    byte[] allBytes = Base64.decode(deviceName.substring(5), Base64.DEFAULT);
                    byte[] minorBytes = new byte[4];
                    // Three bytes fill positions 1 to 3 and position 0 stays zero, so minor is an
                    // unsigned 24-bit value: bytes 4..6 = 01 02 03 become 00 03 02 01 = 197121.
                    for (int i = 6, j = 1; i >= 4; i--, j++) {
                        minorBytes[j] = allBytes[i];
                    }
                    minor = ByteBuffer.wrap(minorBytes).getInt();
                }
            } catch (Exception e) {
                // swallow
            }

            // connectable = decoded byte 7, bit 0x1
            connectable = deviceName != null
                    && (deviceName.length() != 21
                    || (Base64.decode(deviceName.substring(5), Base64.DEFAULT)[7] & 0b1) == 0b1);

            // flags = decoded byte 7
            int flags = -1;
            if (deviceName != null && deviceName.length() == 21) {
                byte[] allBytes = Base64.decode(deviceName.substring(5), Base64.DEFAULT);
                flags = allBytes[7];
            }

            // txPower = decoded bytes 8-11, reversed, present when byte 7 has bit 0x4
            txPower = -1;
            if (deviceName != null
                    && (deviceName.length() != 21
                    || (Base64.decode(deviceName.substring(5), Base64.DEFAULT)[7] & 0b100) == 0b100)) {
                try {
                    if (deviceName != null && deviceName.length() == 21) {
                        byte[] allBytes = Base64.decode(deviceName.substring(5), Base64.DEFAULT);
                        byte[] txPowerBytes = new byte[4];
                        // Same little-endian reversal as major, applied to bytes 8 to 11.
                        for (int i = 11, j = 0; i >= 8; i--, j++) {
                            txPowerBytes[j] = allBytes[i];
                        }
                        txPower = ByteBuffer.wrap(txPowerBytes).getInt();
                    }
                } catch (Exception e) {
                    // swallow
                }
            }

            // flagged = decoded byte 7, bit 0x8
            flagged = deviceName != null
                    && (deviceName.length() != 21
                    || (Base64.decode(deviceName.substring(5), Base64.DEFAULT)[7] & 0b1000) == 0b1000);

            // Device and signal strength are taken from the ScanResult whether or not the name
            // parsed.
            device = result.getDevice();
            rssi = result.getRssi();
        }
    }

    /** Receives the decoded results of reader advertisements. */
    public interface ScanCallback {
        void onScanResult(ScanResultInfo info);
    }

    /**
     * Guards started, receiver registration in startScanning and stopScanning, and the adapter
     * flags written by restartBluetoothAdapter.
     */
    public final Object stateLock = new Object();
    /**
     * Serialises scanner start and stop calls together with the scanInProgress flag they update.
     */
    public final Object scanLock = new Object();

    public final Context context;
    public boolean started = false;
    /**
     * Set only after a start call returns without IllegalStateException and cleared only after a
     * stop call returns without exception; startScan refuses to start while it is true.
     */
    public boolean scanInProgress = false;

    public ScanStateListener bluetoothChecker;
    public StatusChecker permissionChecker;

    public ScanCallback scanChecker;

    public Handler handler;
    public ScanResultCallback scanCallback;

    public String deviceNamePrefix;

    /**
     * adapterWasOff marks a disable requested by restartBluetoothAdapter and is cleared on
     * STATE_ON. restartPending keeps repeated STATE_OFF broadcasts from posting more than one
     * restart update per cycle.
     */
    public boolean adapterWasOff = false,
            restartPending = false;
    /**
     * A single shared instance, so handler.removeCallbacks can cancel the pending ten-minute stop
     * before it is posted again.
     */
    public Runnable stopScanRunnable = this::stopScan;

    public BroadcastReceiver stateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without the extra is treated as STATE_OFF.
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF);

            switch (state) {
                case BluetoothAdapter.STATE_OFF:
                    OpenpathLogging.v("bluetooth adapter off");
                    // Only an off state following restartBluetoothAdapter triggers the restart
                    // update; an adapter switched off any other way is just logged.
                    if (adapterWasOff && !restartPending) {
                        restartPending = true;
                        // The update is posted 10,000 ms later without rechecking the adapter
                        // state.
                        handler.postDelayed(() -> {
                            AuthRepository.getInstance().updateState(SDKState.RESTART_BLUETOOTH);
                        }, 10000);
                    }
                    break;
                case BluetoothAdapter.STATE_TURNING_OFF:
                    OpenpathLogging.v("bluetooth adapter is turning off");
                    // Stopping runs on the handler thread, like the delayed scan start.
                    handler.post(() -> stopScan());
                    break;
                case BluetoothAdapter.STATE_ON:
                    OpenpathLogging.v("bluetooth adapter on");
                    adapterWasOff = false;
                    // One second after the adapter reports on, scheduleScan stops any leftover
                    // scan and starts a fresh one.
                    handler.postDelayed(() -> scheduleScan(), 1000);
                    break;
            }
        }
    };

    /**
     * Both BleReaderManager arguments are stored under the ScanStateListener and ScanCallback
     * types. Later casts need bluetoothChecker to be a BleReaderManager and permissionChecker a
     * DeviceStatusChecker, or they throw ClassCastException at first use.
     */
    public BluetoothScanController(Context context, Handler handler, String namePrefix, BleReaderManager bluetoothChecker,
                                   BleReaderManager scanChecker, StatusChecker permissionChecker) {
        this.context = context;
        this.handler = handler;
        this.bluetoothChecker = bluetoothChecker;
        this.scanChecker = scanChecker;
        this.deviceNamePrefix = namePrefix;
        this.permissionChecker = permissionChecker;
        // The same callback instance goes to both the scanner's startScan and stopScan, so a stop
        // matches the scan it started.
        this.scanCallback = new ScanResultCallback(this);
    }

    /**
     * Does nothing while already started. Without Bluetooth permission nothing happens and started
     * stays false, so a later call can retry. With permission but the adapter off, only the
     * receiver is registered, and the STATE_ON broadcast starts the first scan.
     */
    public final void startScanning() {
        synchronized (stateLock) {
            if (!started) {
                if (((DeviceStatusChecker) permissionChecker).checkBluetoothPermission(context)) {
                    OpenpathLogging.v("scanner enabled");
                    // Listen for Bluetooth adapter state changes
                    context.registerReceiver(stateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
                    started = true;
                    // If Bluetooth is enabled start scanning
                    if (((BleReaderManager) bluetoothChecker).isBluetoothEnabled()){
                        scheduleScan();
                    }
                }
            }
        }
    }

    public final void scheduleScan() {
        // Stopping first clears scanInProgress so the delayed startScan is not skipped; when
        // Bluetooth is off only the timeout is re-armed.
        if (((BleReaderManager) bluetoothChecker).isBluetoothEnabled()) {
            stopScan();
            handler.postDelayed(() -> {
                try {
                    startScan();
                } catch (IllegalStateException e) {
                    OpenpathLogging.d("error while starting scanning " + e.getMessage());
                }
            }, 500);
        }

        handler.removeCallbacks(stopScanRunnable);
        // 10 * 60 * 1000 = 600,000 ms, so each call pushes the automatic stop ten minutes past the
        // latest schedule.
        handler.postDelayed(stopScanRunnable, 10 * 60 * 1000);
    }

    /**
     * Turns the adapter off so that the state receiver restarts it: adapterWasOff is set before
     * disable() under stateLock; nothing changes when there is no adapter or it is already off.
     */
    public final void restartBluetoothAdapter() {
        OpenpathLogging.v("restarting bluetooth adapter");
        synchronized (stateLock) {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter != null && adapter.isEnabled()) {
                adapterWasOff = true;
                restartPending = false;
                OpenpathLogging.v("stopping bluetooth adapter");
                adapter.disable();
            }
        }
    }

    /**
     * The receiver is unregistered only while started, matching its single registration, and the
     * timeout is cancelled so it cannot fire after stopping.
     */
    public final void stopScanning() {
        synchronized (stateLock) {
            if (started) {
                OpenpathLogging.v("scanner disabled");
                // Terminate receiving broadcasts
                context.unregisterReceiver(stateReceiver);

                // Stops the Runnable that is used to stop scanning after a set period of time
                handler.removeCallbacks(stopScanRunnable);
                handler.post(() -> stopScan());
                started = false;
            }
        }
    }

    /**
     * Does nothing when Bluetooth is off or a scan is already running.
     */
    private void startScan() {
        if (((BleReaderManager) bluetoothChecker).isBluetoothEnabled()) {
            synchronized (scanLock) {
                if (!scanInProgress) {
                    try {
                        BluetoothLeScannerCompat.getScanner().startScan(scanCallback);

                        OpenpathLogging.d("started scanning");
                        scanInProgress = true;
                    } catch (IllegalStateException e) {
                        OpenpathLogging.d("got error while starting scanning [error] = " + e.getMessage());
                    }
                }
            }
        }
    }

    /**
     * When Bluetooth is off no scanner call is made and scanInProgress keeps its value.
     * IllegalStateException or IllegalArgumentException from the scanner is logged and also leaves
     * scanInProgress unchanged.
     */
    public final void stopScan() {
        boolean isBluetoothEnabled = ((BleReaderManager) bluetoothChecker).isBluetoothEnabled();
        OpenpathLogging.d("trying to stop scanning [isBluetoothEnabled] = " + isBluetoothEnabled);

        if (isBluetoothEnabled) {
            synchronized (scanLock) {
                boolean shouldContinue = false;
                try {
                    BluetoothLeScannerCompat.getScanner().stopScan(scanCallback);
                    shouldContinue = true;
                } catch (IllegalStateException | IllegalArgumentException e) {
                    OpenpathLogging.d("got error while stopping scanning [error] = " + e.getMessage());
                }

                if (shouldContinue) {
                    OpenpathLogging.d("stopped scanning");
                    scanInProgress = false;
                }
            }
        }
    }
}
