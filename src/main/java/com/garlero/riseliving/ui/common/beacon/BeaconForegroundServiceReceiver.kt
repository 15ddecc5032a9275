/*
 * Turns the broadcast into a stop of the beacon scanning run by AltBeaconService's shared
 * instance.
 */
package com.garlero.riseliving.ui.common.beacon

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import timber.log.Timber

/**
 * The "Stop" action of the beacon scanning notification: stops AltBeaconService's scanning.
 */
class BeaconForegroundServiceReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        // A null context leaves nothing to reach the service with, so the broadcast is ignored;
        // the application context is used rather than the receiver's short-lived one.
        val appContext = context?.applicationContext ?: return
        Timber.d("BeaconForegroundServiceReceiver - stop beacon scanning")
        AltBeaconService.getInstance(appContext).stopBeaconScanning()
    }
}
