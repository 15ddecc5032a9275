/*
 * Holds one captured object and casts it to whatever type the called interface method needs: an
 * enrollment factory, a dropdown end-icon delegate, a boolean function, or BLE GATT callbacks.
 * Because each method casts captured to a different type, an instance only works through the
 * interface that matches the object it was built with. A mismatched call fails with
 * ClassCastException.
 */
package com.norvevik.mobileaccesscore

import android.bluetooth.BluetoothDevice
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityManagerCompat
import com.telmetia.accesssdk.actions.AlCacheMemoryDecorator
import com.telmetia.accesssdk.actions.AlCacheStorageDecorator
import com.telmetia.accesssdk.actions.AlImmutableEnrollmentRegisterDeviceRequest
import com.telmetia.accesssdk.actions.EnrollmentRegisterDeviceActionFactory
import com.telmetia.accesssdk.actions.factories.interfaces.Factory
import com.google.android.material.textfield.DropdownMenuEndIconDelegate
import com.garlero.riseliving.ui.resident.rent.autoPayment.AutoPaymentActivity
import io.reactivex.functions.Predicate
import no.nordicsemi.android.ble.callback.SuccessCallback

class ExternalSyntheticHelper1(@JvmField val captured: Any) : Factory, AccessibilityManagerCompat.TouchExplorationStateChangeListener, SuccessCallback, Predicate<Any> {
    override fun create(p0: Any): Any {
        val factory = captured as EnrollmentRegisterDeviceActionFactory
        val request = p0 as AlImmutableEnrollmentRegisterDeviceRequest
        // The factory's product is wrapped in the storage decorator first and then in the memory
        // decorator, so the memory decorator is the outer layer the caller gets.
        return AlCacheMemoryDecorator(AlCacheStorageDecorator(factory.create(request)))
    }

    override fun onTouchExplorationStateChanged(enabled: Boolean) {
        val delegate = captured as DropdownMenuEndIconDelegate
        val autoCompleteTextView: TextView? = delegate.autoCompleteTextView
        // Nothing changes if the delegate has no text view yet.
        if (autoCompleteTextView != null) {
            // An inputType of 0 means no input type is set, and only then is the end icon's
            // accessibility changed.
            val isEditable = autoCompleteTextView.inputType != 0
            if (!isEditable) {
                // With touch exploration on, the icon is marked not important for accessibility
                // (2); otherwise it is marked important (1).
                ViewCompat.setImportantForAccessibility(delegate.endIconView, if (enabled) 2 else 1)
            }
        }
    }

    override fun test(value: Any): Boolean {
        // The predicate answers whatever the captured function returns for value.
        val function = captured as Function1<Any?, Boolean>
        AutoPaymentActivity.Companion
        return function.invoke(value)
    }

    override fun onRequestCompleted(device: BluetoothDevice) {
        val callbacks = (captured as UartBleManager.GattCallbacks).getManager.getReaderCallbacks as ReaderInfo.ReaderCallbacksImpl
        OpenpathLogging.v("reader ${callbacks.getConnection.readerId} notifications enabled")
        val connection = callbacks.getConnection
        val handler = connection.handler
        if (handler != null) {
            OpenpathLogging.d("enqueueing send handshake request for reader ${connection.readerId}")
            // Removing any pending handshake first leaves only one queued, run 1000 ms after the
            // latest completion; without a handler nothing is scheduled.
            handler.removeCallbacks(connection.handshakeTask)
            handler.postDelayed(connection.handshakeTask, 1000L)
        }
    }
}
