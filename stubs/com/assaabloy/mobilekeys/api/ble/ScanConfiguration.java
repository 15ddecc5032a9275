// Stand-in for ASSA ABLOY Mobile Keys SDK (com.assaabloy.mobilekeys.api.ble.ScanConfiguration): BLE
// scan settings.
package com.assaabloy.mobilekeys.api.ble;

public class ScanConfiguration {
    private ScanMode scanMode = ScanMode.OPTIMIZE_POWER;
    private RssiSensitivity rssiSensitivity = RssiSensitivity.NORMAL;
    private boolean allowBackgroundScanning;

    public ScanConfiguration(boolean allowBackgroundScanning) {
        this.allowBackgroundScanning = allowBackgroundScanning;
    }

    public void setScanMode(ScanMode scanMode) { this.scanMode = scanMode; }

    public ScanMode getScanMode() { return scanMode; }

    public void setRssiSensitivity(RssiSensitivity rssiSensitivity) { this.rssiSensitivity = rssiSensitivity; }

    public RssiSensitivity getRssiSensitivity() { return rssiSensitivity; }

    public boolean allowBackgroundScanning() { return allowBackgroundScanning; }
}
