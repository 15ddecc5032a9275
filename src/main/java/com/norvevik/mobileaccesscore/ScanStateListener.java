/*
 * Declares no members; BluetoothScanController stores its BleReaderManager under this type.
 */
package com.norvevik.mobileaccesscore;

public interface ScanStateListener {
}
