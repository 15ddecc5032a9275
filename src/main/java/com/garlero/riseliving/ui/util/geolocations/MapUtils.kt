/*
 * Offers two stateless helpers: the distance between two coordinate pairs, computed through
 * android.location.Location, and address geocoding that runs in a background task and hands the
 * first match to a listener on the UI thread.
 */
package com.garlero.riseliving.ui.util.geolocations

import android.content.Context
import android.location.Geocoder
import android.location.Location

import com.google.android.gms.maps.model.LatLng
import com.garlero.riseliving.interfaces.OnLocationLoadListener

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.runOnUiThread

import timber.log.Timber

class MapUtils {

    companion object {

        /**
         * The coordinates are in degrees, and the result is in meters as computed by
         * Location.distanceTo.
         */
        fun getDistanceInMeters(lat1: Double, lon1: Double, lat2: Double, lon2: Double) : Float {
            val locationA = Location("")
            locationA.latitude = lat1
            locationA.longitude = lon1

            val locationB = Location("")
            locationB.latitude = lat2
            locationB.longitude = lon2

            return locationA.distanceTo(locationB)
        }

        fun getLocationFromAddress(context: Context?, strAddress: String?,
                                   onLocationLoadListener: OnLocationLoadListener) {
            // If the context or the address is null, the listener is never called.
            doAsync {
                context?.let { nonNullContext ->
                    val coder = Geocoder(nonNullContext)

                    try {
                        Timber.d("getLocationFromAddress, address: %s", strAddress)
                        if (strAddress != null) {
                            // The callback form of getFromLocationName is used, with at most 5
                            // results requested, but only the first result is used.
                            coder.getFromLocationName(strAddress, 5) { list ->
                                // No match for the address: nothing to report
                                if (list.isNotEmpty()) {
                                    val location = list[0]
                                    location.latitude
                                    location.longitude

                                    // The result is posted back to the UI thread before it reaches
                                    // the listener.
                                    nonNullContext.runOnUiThread {
                                        onLocationLoadListener.onLocationLoaded(LatLng(location.latitude,
                                            location.longitude))
                                    }
                                }
                            }

                        }
                    } catch (e: Exception) {
                        // If an exception is thrown while the lookup starts, it is only printed
                        // and the listener gets no call.
                        e.printStackTrace()
                    }
                }

            }

        }

    }
}
