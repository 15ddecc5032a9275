// Stand-in for the BluID SDK's BluPOINT reader access (com.tordafen.BluIDSDK; the SDK is not served
// and its BLE link cannot run on the JVM): device discovery reports the readers in range, and a
// mobile credential transferred to a reader in range opens it.
package com.tordafen.BluIDSDK

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.tordafen.BluIDSDK.models.BluIDSDKError
import com.tordafen.BluIDSDK.models.BluIDSDKErrorType

/** A BluPOINT reader found by device discovery. */
data class BluPOINTDevice(val deviceId: String, val name: String?)

object BluIDSDK {
    /** The readers in range of this phone (none unless set). */
    val devicesInRange: MutableList<BluPOINTDevice> = ArrayList()

    private val handler = Handler(Looper.getMainLooper())

    /** Starts discovery: the listener hears of the readers in range. */
    fun startDeviceDiscovery(context: Context, listener: (List<BluPOINTDevice>) -> Unit) {
        handler.post { listener(ArrayList(devicesInRange)) }
    }

    /** Transfers the phone's mobile credential to the reader; null error when the reader took it. */
    fun transferMobileCredential(deviceId: String, callback: (BluIDSDKError?) -> Unit) {
        handler.post {
            if (devicesInRange.any { it.deviceId == deviceId }) callback(null)
            else callback(BluIDSDKError(BluIDSDKErrorType.DEVICE_NOT_CONNECTED, "Reader $deviceId is not in range"))
        }
    }
}
