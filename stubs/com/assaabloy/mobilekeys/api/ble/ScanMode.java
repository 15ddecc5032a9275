// Stand-in for ASSA ABLOY Mobile Keys SDK (com.assaabloy.mobilekeys.api.ble.ScanMode).
package com.assaabloy.mobilekeys.api.ble;

public enum ScanMode { OPTIMIZE_PERFORMANCE, OPTIMIZE_POWER }
