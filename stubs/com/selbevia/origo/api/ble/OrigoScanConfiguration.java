// Stand-in for the HID Origo Mobile Keys SDK (com.selbevia.origo.api.ble.OrigoScanConfiguration).
package com.selbevia.origo.api.ble;

import com.assaabloy.mobilekeys.api.ble.ScanConfiguration;

public class OrigoScanConfiguration {
    private final OrigoOpeningTrigger[] openingTriggers;
    private final int[] lockServiceCodes;
    private final OrigoBluetoothMode bluetoothMode;
    private final ScanConfiguration aamsRef;

    private OrigoScanConfiguration(Builder b) {
        openingTriggers = b.openingTriggers;
        lockServiceCodes = b.lockServiceCodes;
        bluetoothMode = b.bluetoothMode;
        aamsRef = new ScanConfiguration(b.allowBackgroundScanning);
    }

    public ScanConfiguration getAamsRef() { return aamsRef; }

    public OrigoOpeningTrigger[] getOpeningTriggers() { return openingTriggers; }

    public int[] getLockServiceCodes() { return lockServiceCodes; }

    public OrigoBluetoothMode getBluetoothMode() { return bluetoothMode; }

    public static class Builder {
        private final OrigoOpeningTrigger[] openingTriggers;
        private final int[] lockServiceCodes;
        private boolean allowBackgroundScanning;
        private OrigoBluetoothMode bluetoothMode = OrigoBluetoothMode.SINGLE;

        public Builder(OrigoOpeningTrigger[] openingTriggers, int... lockServiceCodes) {
            this.openingTriggers = openingTriggers;
            this.lockServiceCodes = lockServiceCodes;
        }

        public Builder setAllowBackgroundScanning(boolean allow) { this.allowBackgroundScanning = allow; return this; }

        /**
         * The mode is stored as given, with no check of the device, unlike the SDK, which applies
         * it only where the device supports it.
         */
        public Builder setBluetoothModeIfSupported(OrigoBluetoothMode mode) { this.bluetoothMode = mode; return this; }

        public OrigoScanConfiguration build() { return new OrigoScanConfiguration(this); }
    }
}
