/*
 * Turns adapter state broadcasts into app events. Only STATE_ON and STATE_OFF post one; the
 * turning-on and turning-off states, and a missing extra read as ERROR, post nothing.
 */
package com.garlero.riseliving.ui.common.receiver

import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.garlero.riseliving.ui.common.rxBus.Event
import com.garlero.riseliving.ui.common.rxBus.EventBus

/**
 * Registered for BluetoothAdapter.ACTION_STATE_CHANGED by the door access screens and the beacon
 * service: passes "event_bluetooth_on" / "event_bluetooth_off" on the app's EventBus.
 */
class BluetoothBroadCastReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        // A null intent or any other action is ignored.
        if (intent?.action != BluetoothAdapter.ACTION_STATE_CHANGED) return
        when (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)) {
            BluetoothAdapter.STATE_ON -> EventBus.passEvent(Event(EVENT_BLUETOOTH_ON))
            BluetoothAdapter.STATE_OFF -> EventBus.passEvent(Event(EVENT_BLUETOOTH_OFF))
        }
    }

    companion object {
        /**
         * Subscribers match these exact strings.
         */
        const val EVENT_BLUETOOTH_ON = "event_bluetooth_on"
        const val EVENT_BLUETOOTH_OFF = "event_bluetooth_off"
    }
}
