/*
 * Serves as one callback object for several unrelated interfaces, and each method casts target to
 * the type it needs. A ReaderInfo is used for BLE packet logging and an SQLiteEventStore for
 * recording dropped events from a cursor. TransferParameters drive a five-parameter transfer
 * response, an ElevatorFragment opens the current-floor dialog on scroll, and a BluetoothDevice is
 * forwarded as a disconnect notice. A target of any other type makes the called method throw
 * ClassCastException.
 */
package com.norvevik.mobileaccesscore

import android.bluetooth.BluetoothDevice
import android.database.Cursor
import androidx.compose.ui.graphics.colorspace.DoubleFunction
import androidx.compose.ui.graphics.colorspace.TransferParameters
import androidx.compose.ui.graphics.colorspace.response
import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped
import com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore
import com.garlero.riseliving.R
import com.garlero.riseliving.ui.resident.schindler.ElevatorFragment
import com.garlero.riseliving.ui.resident.schindler.TerminalListObserver
import com.garlero.riseliving.utils.MaterialNumberPicker
import no.nordicsemi.android.ble.BleManagerCallbacks
import no.nordicsemi.android.ble.BleManagerHandler
import no.nordicsemi.android.ble.callback.WriteProgressCallback

class LambdaAdapter1(@JvmField val target: Any) : DoubleFunction, SQLiteEventStore.Function<Cursor, Any?>, WriteProgressCallback, MaterialNumberPicker.OnScrollListener, BleManagerHandler.CallbackRunnable {
    override fun onPacketSent(device: BluetoothDevice, data: ByteArray, progress: Int) {
        val reader = target as ReaderInfo
        OpenpathLogging.v("reader " + reader.readerId + " sent partial data " + data.size)
    }

    // Each row holds a dropped event count and its log source
    override fun apply(cursor: Cursor): Any? {
        val store = target as SQLiteEventStore
        // Reads every remaining row from the cursor's current position, and each row becomes one
        // dropped-event record with reason MESSAGE_TOO_OLD and its count widened to Long.
        while (cursor.moveToNext()) {
            val count = cursor.getInt(0)
            val logSource = cursor.getString(1)
            store.recordLogEventDropped(count.toLong(), LogEventDropped.Reason.MESSAGE_TOO_OLD, logSource)
        }
        // The result carries no value, and callers get null once all rows are recorded.
        return null
    }

    override fun invoke(value: Double): Double {
        val parameters = target as TransferParameters
        // Only a, b, c, d and gamma are passed, so e and f of the parameters play no part here.
        return response(
            value,
            parameters.a,
            parameters.b,
            parameters.c,
            parameters.d,
            parameters.gamma
        )
    }

    override fun onScrollStateChange(numberPicker: MaterialNumberPicker?, scrollState: Int) {
        val fragment = target as ElevatorFragment
        // Checking isAdded and isVisible keeps a later scroll event from showing the same dialog
        // fragment again while it is still attached, which FragmentManager would reject.
        if (!fragment.currentFloorZoomFragment.isAdded && !fragment.currentFloorZoomFragment.isVisible) {
            val currentFloorZoomFragment = fragment.currentFloorZoomFragment
            // title is null when the fragment has no context.
            val title = fragment.context?.resources?.getString(R.string.elevator_access_current_floor)
            currentFloorZoomFragment.setListener(title, fragment.terminalNameList, TerminalListObserver(fragment))
            fragment.currentFloorZoomFragment.show(fragment.childFragmentManager, "CurrentFloorZoomFragment")
        }
    }

    override fun run(bleManagerCallbacks: BleManagerCallbacks) {
        // Forwards the disconnecting notice for the target device to the given callbacks.
        bleManagerCallbacks.onDeviceDisconnecting(target as BluetoothDevice)
    }
}
