package com.garlero.riseliving.interfaces

import com.google.android.gms.maps.model.LatLng

/**
 * Told the coordinates found for an address.
 */
interface OnLocationLoadListener {
    fun onLocationLoaded(latLng: LatLng)
}
