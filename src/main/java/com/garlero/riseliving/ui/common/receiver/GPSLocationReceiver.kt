package com.garlero.riseliving.ui.common.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import com.garlero.riseliving.ui.common.rxBus.Event
import com.garlero.riseliving.ui.common.rxBus.EventBus

/**
 * Registered for LocationManager.PROVIDERS_CHANGED_ACTION by the door access screens and the
 * beacon service: passes "event_gps_location_on" / "event_gps_location_off" on the app's EventBus
 * (on = GPS or network location enabled).
 */
class GPSLocationReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent?.action != LocationManager.PROVIDERS_CHANGED_ACTION || context == null) return
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager ?: return
        val isOn = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
            locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        EventBus.passEvent(Event(if (isOn) EVENT_GPS_LOCATION_ON else EVENT_GPS_LOCATION_OFF))
    }

    companion object {
        const val EVENT_GPS_LOCATION_ON = "event_gps_location_on"
        const val EVENT_GPS_LOCATION_OFF = "event_gps_location_off"
    }
}
