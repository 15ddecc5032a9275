package com.dallanex.kastlesdk.ble.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.text.TextUtils;

import com.dallanex.kastlesdk.DallanexManager;
import com.dallanex.kastlesdk.enums.KSEnvironment;
import com.dallanex.kastlesdk.services.api.common.Utils;
import com.dallanex.kastlesdk.storage.preference.KSAppPreference;

/**
 * BLE and session helpers.
 */
public final class KSBLEUtil {

    private KSBLEUtil() {}

    /**
     * The base URL of an environment, always ending with "/" (request paths are appended to it).
     */
    public static String getEnvironment(KSEnvironment environment) {
        String baseUrl = environment == null ? null : environment.getBaseUrl();
        if (TextUtils.isEmpty(baseUrl)) {
            return "";
        }
        return baseUrl.endsWith("/") ? baseUrl : baseUrl + "/";
    }

    /**
     * A resident may use the readers when signed in (security token) and registered.
     */
    public static boolean isValidUser() {
        return !TextUtils.isEmpty(Utils.getSecurityTokenFromPreference()) && KSAppPreference.isRegisterUser();
    }

    /**
     * The remote device for a MAC address, or null without Bluetooth or for an invalid address.
     */
    public static BluetoothDevice fetchBluetoothDeviceInstance(String hardwareAddress) {
        Context context = DallanexManager.getInstance().getAppContext();
        if (context == null || !BluetoothAdapter.checkBluetoothAddress(hardwareAddress)) {
            return null;
        }
        BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = bluetoothManager == null ? null : bluetoothManager.getAdapter();
        return adapter == null ? null : adapter.getRemoteDevice(hardwareAddress);
    }
}
