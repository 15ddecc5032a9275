// Stand-in for ASSA ABLOY Mobile Keys SDK (com.assaabloy.mobilekeys.api.ble.RssiSensitivity).
package com.assaabloy.mobilekeys.api.ble;

public enum RssiSensitivity { LOW, NORMAL, HIGH }
