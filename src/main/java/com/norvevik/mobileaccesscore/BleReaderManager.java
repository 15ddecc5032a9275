/*
 * Tracks BLE readers from scan advertisements, keyed by reader id, and connects to the ones that
 * can be reached. onScanResult creates or updates a ReaderInfo under lock, records its RSSI and
 * rotating code, and may call connectReader, which enqueues a connection through a fresh
 * UartBleManager. getNearbyReaders reports readers heard within the last 11 seconds in a stable,
 * RSSI-sorted order. checkReaderTimeouts runs on its own thread every 3 seconds and drops silent,
 * unconnected readers out of range. lock guards readersById, and stop tears down scanning,
 * disconnects every reader and ends the timeout thread.
 */
package com.norvevik.mobileaccesscore;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

import no.nordicsemi.android.support.v18.scanner.BluetoothLeScannerCompat;

public final class BleReaderManager implements BluetoothScanController.ScanCallback, ScanStateListener {
    /**
     * Default thresholds in dBm, copied into farThreshold and nearThreshold by the constructor;
     * -80 is the stronger signal of the two.
     */
    private static final int DEFAULT_FAR_THRESHOLD = -95;
    private static final int DEFAULT_NEAR_THRESHOLD = -80;
    public Context context;
    public ReaderWorkerBase workers;
    public ForegroundServiceHost hostCallbacks;
    public StatusChecker config;
    public NetworkTransport logSink;
    public boolean scanning;
    public HandlerThread scanThread;
    public Handler handler;
    public BluetoothScanController scanner;
    public LocationUpdater statusNotifier;
    /**
     * Order produced by the last getNearbyReaders call. The next call starts from it, so readers
     * that stay in range keep their relative places before sorting.
     */
    public ArrayList<ReaderInfo> sortedReaders;
    /**
     * addReader does not lock, so every caller here calls it while holding lock.
     */
    public HashMap<Integer, ReaderInfo> readersById;
    public final Object lock;
    public int nearThreshold;
    public int farThreshold;
    public Thread timeoutThread;
    public int readerCount;
    /**
     * Loop condition of checkReaderTimeouts; stop clears it to end the timeout thread.
     */
    public boolean timeoutRunning;
    /**
     * Count from the last timeout pass of readers that are connected, or connecting without
     * discovered services.
     */
    public int retryCount;
    /**
     * Body for the timeout thread. checkReaderTimeouts exits at once unless the running thread is
     * timeoutThread, so that field must be set before the thread starts.
     */
    public Runnable timeoutCallback;

    public BleReaderManager(Context context, ReaderWorkerBase workers, ForegroundServiceHost hostCallbacks, StatusChecker config, NetworkTransport logSink) {
        this.lock = new Object();
        this.readersById = new HashMap<>();
        this.sortedReaders = new ArrayList<>();
        this.nearThreshold = DEFAULT_NEAR_THRESHOLD;
        this.farThreshold = DEFAULT_FAR_THRESHOLD;
        this.retryCount = 0;
        this.timeoutRunning = false;
        this.readerCount = 0;
        this.timeoutCallback = this::checkReaderTimeouts;
        this.context = context;
        this.workers = workers;
        this.hostCallbacks = hostCallbacks;
        this.config = config;
        this.logSink = logSink;
        this.statusNotifier = LocationUpdater.instance;
    }

    /**
     * Logs the attempt and, when UDP_DEBUG is on, also sends the line as "LG" through logSink. It
     * then tells statusNotifier on its handler and starts a new BLE connection for the reader.
     */
    public final void connectReader(ReaderInfo reader, BluetoothScanController.ScanResultInfo resultInfo) {
        String lastMessage = "connecting to reader " + resultInfo.major + " " + resultInfo.rssi + " " + resultInfo.deviceName;
        OpenpathLogging.d(lastMessage);
        if (FeatureFlag.UDP_DEBUG.isEnabled()) {
            NetworkTransport logSink = this.logSink;
            if (logSink != null) {
                byte[] byteArray = lastMessage.getBytes(StandardCharsets.UTF_8);
                logSink.send("LG", byteArray);
            }
        }

        LocationUpdater tracker = this.statusNotifier;
        tracker.handler.post(tracker::onReaderConnecting);
        BluetoothDevice device = resultInfo.device;
        // The failure callback ignores its device and status and only flushes pending scan
        // results.
        reader.failCallback = (failedDevice, status) -> flushScanResults();
        UartBleManager bleManager = new UartBleManager(reader.context, reader.handler, reader.queue);
        reader.bleManager = bleManager;
        bleManager.readerCallbacks = reader.bleCallback;
        reader.pendingUnlock = false;
        // Direct connect, not auto-connect, with a 10000 ms timeout and up to 3 retries; final
        // failure goes to reader.onConnectFailed.
        bleManager.connect(device).useAutoConnect(false).timeout(10000L).retry(3).fail(reader::onConnectFailed)
                .enqueue();
        // onScanResult skips readers with connecting set, so later advertisements do not start a
        // second connection while this one is pending.
        reader.connecting = true;
        reader.connected = false;
    }

    /**
     * A duplicate id is a no-op. A new reader gets the scan handler only if one exists yet.
     */
    public final void addReader(int readerId) {
        if (!this.readersById.containsKey(readerId)) {
            this.readersById.put(readerId, new ReaderInfo(this.context, this.workers, this.hostCallbacks, readerId, this.logSink));
            if (this.handler != null) {
                this.readersById.get(readerId).handler = this.handler;
            }
        }

    }

    public final void stop() {
        synchronized(this.lock) {
            // Only a running scan is torn down, so a second stop skips this block.
            if (this.scanning) {
                OpenpathLogging.v("ble stop");
                this.scanner.stopScanning();
                // Flushes before the scanner is nulled, because flushScanResults reads
                // this.scanner.
                flushScanResults();

                this.scanner = null;
                for (ReaderInfo reader : this.readersById.values()) {
                    reader.scheduleDisconnect();
                }

                this.readersById.clear();
                // Drops every pending post on the scan handler before its thread quits.
                this.handler.removeCallbacksAndMessages(null);
                this.scanThread.quit();
                this.scanning = false;
            }
        }

        // Checked outside lock. The interrupt wakes the 3 s sleep so the loop sees timeoutRunning
        // false and ends.
        if (this.timeoutRunning) {
            OpenpathLogging.v("reader timeout thread stopped");
            this.timeoutRunning = false;
            this.timeoutThread.interrupt();
        }

    }

    // Keeps the previous order of readers still in range, appends newly seen ones, then sorts.
    public final ArrayList<OpenpathReader> getNearbyReaders(int location) {
        ArrayList<ReaderInfo> nearbyReaders = new ArrayList<>();
        long time = System.currentTimeMillis();
        synchronized(this.lock) {
            for (ReaderInfo reader : this.readersById.values()) {
                // A reader counts as nearby only with a non-zero last RSSI received less than
                // 11000 ms ago.
                if (reader.lastRssi != 0 && time - reader.lastRssiTime < 11000L) {
                    nearbyReaders.add(reader);
                }
            }
        }

        ArrayList<ReaderInfo> ordered = new ArrayList<>();
        // First pass: readers from the previous order that are still nearby, kept in that order.
        for (ReaderInfo previous : this.sortedReaders) {
            for (ReaderInfo reader : nearbyReaders) {
                if (reader.readerId == previous.readerId) {
                    ordered.add(reader);
                    break;
                }
            }
        }

        // Second pass: appends nearby readers that were not in the previous order.
        for (ReaderInfo reader : nearbyReaders) {
            boolean found = false;
            for (ReaderInfo existing : ordered) {
                if (existing.readerId == reader.readerId) {
                    found = true;
                    break;
                }
            }

            if (!found) {
                ordered.add(reader);
                OpenpathLogging.d("new reader came in range for sorting [reader id] = " + reader.readerId);
            }
        }

        Collections.sort(ordered, (ri1, ri2) -> {
            // ri2 gets the margin: with margin 5, ri1 at -70 sorts after ri2 at -73.
            int result = Double.compare(ri2.averageRssi + location, ri1.averageRssi);
            // readers with equal RSSI are ordered by the time they were last seen
            if (result == 0) {
                // Earlier lastRssiTime sorts first, e.g. times 1000 and 1500 give -500, so ri1
                // comes before ri2.
                result = (int) (ri1.lastRssiTime - ri2.lastRssiTime);
            }
            return result;
        });
        this.sortedReaders = ordered;
        ArrayList<OpenpathReader> result = new ArrayList<>();
        for (ReaderInfo reader : ordered) {
            // Each entry carries lastRssi, not the averageRssi used for sorting.
            result.add(new OpenpathReader(reader.readerId, reader.lastRssi));
        }

        return result;
    }

    public final boolean isScanning() {
        BluetoothScanController scanner = this.scanner;
        // True only when a scanner exists, has started (stopScanning clears it) and reports a scan
        // in progress.
        return scanner != null && scanner.started && scanner.scanInProgress;
    }

    /**
     * Returns null for an unknown id; unlike the setters, it never creates a reader.
     */
    public final ReaderInfo getReader(int readerId) {
        synchronized(this.lock) {
            return this.readersById.get(readerId);
        }
    }

    /**
     * An advertisement from a reader: the reader (its id is the decoded major; undecodable names
     * give -1 and are ignored) is created if absent, seen and its RSSI recorded. A connectable
     * reader in range that is neither connected nor connecting is connected when it passes
     * isReaderRegistered.
     */
    @Override
    public final void onScanResult(BluetoothScanController.ScanResultInfo info) {
        if (info.major < 0) {
            return;
        }
        ReaderInfo reader;
        synchronized (this.lock) {
            addReader(info.major);
            reader = this.readersById.get(info.major);
        }
        reader.seenTime = System.currentTimeMillis();
        // The advertisement carries the reader id (major), its rotating code (minor) and whether
        // it takes proximity data (flagged).
        if (info.minor >= 0) {
            // A negative minor keeps the previous code and its received time.
            reader.otpCode = info.minor;
            reader.otpReceivedTime = reader.seenTime;
        }
        reader.proximityEnabled = info.flagged;
        reader.onRssiReceived(info.rssi);
        reader.setInRange(true);
        if (info.connectable && !reader.isConnected() && !reader.connecting && isReaderRegistered(reader)) {
            connectReader(reader, info);
        }
    }

    /**
     * Creates the reader if needed, so flags can be set before it is ever seen.
     */
    public final void setReaderFlags(int readerId, int threshold, boolean enabled) {
        synchronized(this.lock) {
            addReader(readerId);
            ReaderInfo reader = this.readersById.get(readerId);
            reader.autoUnlockEnabled = enabled;
            reader.unlockRssiThreshold = threshold;
        }
    }

    /**
     * Readers without pendingUnlock always pass. With it set, the id must be in the service's
     * readerEntryIds and some BLE request must target this reader. hostCallbacks must be an
     * OpenpathForegroundService.ServiceHost, or the cast throws.
     */
    public final boolean isReaderRegistered(ReaderInfo reader) {
        if (reader.pendingUnlock) {
            OpenpathForegroundService.ServiceHost host = (OpenpathForegroundService.ServiceHost) this.hostCallbacks;
            int readerId = reader.readerId;
            boolean registered = false;
            if (host.service.readerEntryIds.indexOfKey(readerId) >= 0) {
                Iterator<Integer> iterator = host.service.bleRequests.keySet().iterator();

                while(iterator.hasNext()) {
                    int requestId = iterator.next().intValue();
                    OpenpathForegroundService.BleRequest request = (OpenpathForegroundService.BleRequest) host.service.bleRequests.get(Integer.valueOf(requestId));
                    if (request.readerId == readerId) {
                        registered = true;
                        break;
                    }
                }
            }

            if (!registered) {
                return false;
            }
        }

        return true;
    }

    /**
     * Creates the reader if needed and stores the power value in its pendingCount.
     */
    public final void setReaderPower(int readerId, int power) {
        synchronized(this.lock) {
            this.addReader(readerId);
            this.readersById.get(readerId).pendingCount = power;
        }
    }

    /**
     * Pending results are flushed only while Bluetooth is on. Failures during the flush are
     * ignored, so this never throws.
     */
    public final void flushScanResults() {
        BluetoothScanController scanner = this.scanner;
        // Needs a non-null scanner whose bluetoothChecker is a BleReaderManager; otherwise this
        // line throws before the try.
        if (((BleReaderManager) scanner.bluetoothChecker).isBluetoothEnabled()) {
            try {
                OpenpathLogging.v("flush scan results");
                BluetoothLeScannerCompat.getScanner().flushPendingScanResults(scanner.scanCallback);
            } catch (IllegalStateException | IllegalArgumentException e) {
                // flushing is best effort
            }
        }
    }

    /**
     * Body of the reader timeout thread: checks readers every 3 seconds until timeoutRunning is
     * cleared or a restart replaces this thread.
     */
    public final void checkReaderTimeouts() {
        while (this.timeoutRunning && Thread.currentThread() == this.timeoutThread) {
            synchronized (this.lock) {
                int numRetrying = 0;
                for (ReaderInfo info : this.readersById.values()) {
                    // While the scanner has not started, every in-range reader is fed an RSSI of 0
                    // on each pass.
                    if (info.inRange && !this.scanner.started) {
                        info.onRssiReceived(0);
                    }
                    // Unconnected readers silent for more than 15000 ms leave range. With the 3 s
                    // sleep, this happens 15 to 18 s after their last RSSI.
                    if (!info.isConnected() && info.inRange && System.currentTimeMillis() - info.lastRssiTime > 15 * 1000) {
                        info.setInRange(false);
                    }
                    // && binds tighter than ||, so this counts readers that are connecting without
                    // discovered services, or are connected.
                    if (info.connecting && !info.servicesDiscovered || info.isConnected()) {
                        numRetrying++;
                    }
                }
                this.retryCount = numRetrying;
            }
            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                // Stopping clears timeoutRunning and a restart replaces timeoutThread; the loop
                // check then ends this thread without starting another.
            }
        }
    }

    /**
     * Returns false on devices with no Bluetooth adapter.
     */
    public final boolean isBluetoothEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            return adapter.isEnabled();
        }

        return false;
    }

    /**
     * The service side of the reader layer: user agent, TLS context for reader sessions and the
     * host name of a reader's ACU.
     */
    public interface ForegroundServiceHost {
        String getUserAgent();

        javax.net.ssl.SSLContext createSslContext();

        String getHostName(int readerId);
    }
}
