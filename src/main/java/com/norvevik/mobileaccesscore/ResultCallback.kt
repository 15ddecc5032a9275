/*
 * Listener that copies each location update, null included, into the provider's lastLocation.
 */
package com.norvevik.mobileaccesscore

class ResultCallback(val provider: ProximityTokenProvider) : ServiceEventListener {
    override fun onLocationUpdate(location: TimestampedLocation?) {
        provider.lastLocation = location
    }
}
