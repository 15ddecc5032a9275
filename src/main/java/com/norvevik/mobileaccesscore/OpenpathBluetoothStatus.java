/*
 * Plain holder of the Bluetooth state: three flags and a permission-setting string, all set by the
 * constructor in parameter order.
 */
package com.norvevik.mobileaccesscore;

public class OpenpathBluetoothStatus {
    public boolean isBluetoothOn;
    public boolean isBluetoothRestarting;
    public boolean hasBluetoothPermissions;
    /**
     * The text is stored as given, with no check, and may be null.
     */
    public String bluetoothPermissionSetting;

    public OpenpathBluetoothStatus(boolean isBluetoothOn, boolean isBluetoothRestarting,
            boolean hasBluetoothPermissions, String bluetoothPermissionSetting) {
        this.isBluetoothOn = isBluetoothOn;
        this.isBluetoothRestarting = isBluetoothRestarting;
        this.hasBluetoothPermissions = hasBluetoothPermissions;
        this.bluetoothPermissionSetting = bluetoothPermissionSetting;
    }
}
