/*
 * Acts as one callback object for BLE write progress, a transfer function, a number-picker
 * formatter and a connection-observer runnable, and each method casts target to the type it needs.
 * The caller must pass a ReaderInfo, TransferParameters, ElevatorFragment or BluetoothDevice to
 * match the method that will be called.
 */
package com.norvevik.mobileaccesscore

import android.bluetooth.BluetoothDevice
import androidx.compose.ui.graphics.colorspace.DoubleFunction
import androidx.compose.ui.graphics.colorspace.TransferParameters
import androidx.compose.ui.graphics.colorspace.response
import com.garlero.riseliving.ui.resident.schindler.ElevatorFragment
import com.garlero.riseliving.utils.MaterialNumberPicker
import no.nordicsemi.android.ble.BleManagerHandler
import no.nordicsemi.android.ble.callback.WriteProgressCallback
import no.nordicsemi.android.ble.observer.ConnectionObserver

class LambdaAdapter2(@JvmField val target: Any) : DoubleFunction, WriteProgressCallback, MaterialNumberPicker.Formatter, BleManagerHandler.ConnectionObserverRunnable {
    override fun onPacketSent(device: BluetoothDevice, data: ByteArray, progress: Int) {
        val reader = target as ReaderInfo
        OpenpathLogging.v("reader " + reader.readerId + " sent partial data " + data.size)
    }

    override fun invoke(value: Double): Double {
        val parameters = target as TransferParameters
        // This passes all seven parameters to response, e and f included, unlike the five-argument
        // form.
        return response(
            value,
            parameters.a,
            parameters.b,
            parameters.c,
            parameters.d,
            parameters.e,
            parameters.f,
            parameters.gamma
        )
    }

    override fun format(index: Int): String {
        val fragment = target as ElevatorFragment
        // index is used as given, so it must lie in 0 until terminalNameList.size or the lookup
        // throws.
        return fragment.terminalNameList[index]
    }

    override fun run(connectionObserver: ConnectionObserver) {
        // Notifies the observer that the target device is disconnecting.
        connectionObserver.onDeviceDisconnecting(target as BluetoothDevice)
    }

}
