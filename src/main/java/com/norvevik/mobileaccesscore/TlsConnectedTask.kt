/*
 * Handles a newly formed TLS session with a reader. It first clears the fix-Bluetooth state when
 * this is the matching reader and lets the reader send its next request. It then starts location
 * updates and may store the current location under the reader id in per-user geofence preferences,
 * refreshing the geofences whenever it writes.
 */
package com.norvevik.mobileaccesscore

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import androidx.core.content.ContextCompat
import com.norvevik.mobileaccesscore.OpenpathForegroundService.ServiceHandler

class TlsConnectedTask(
    val handler: ReaderWorkerBase,
    reader: ReaderInfo
) : ReaderWorkerBase.ReaderWorkerTask(reader) {

    override fun run() {
        val _this: ServiceHandler = handler as ServiceHandler

        _this.service.sendDebugMessage("TLS connected for reader " + reader.readerId);
        OpenpathLogging.d("tls session formed with reader " + reader.readerId);
        val readerId = reader.readerId;
        // bleFixReaderId holds the reader id stored by BleConnectErrorTask. A TLS session with
        // that same reader ends the fix-Bluetooth state and resets the id to -1.
        if (readerId == _this.service.bleFixReaderId) {
            _this.service.bleFixNotified = false;
            _this.service.bleFixReaderId = -1;
        }
        // the reader is ready: its queued request, else the ACU token, goes out
        OpenpathForegroundService.onReaderConnected(_this.service, reader);
        val geofenceManager = _this.service.geofenceManager

        geofenceManager.startLocationUpdates()
        val prefs =
            geofenceManager.context.getSharedPreferences("geofences-" + geofenceManager.userId, Context.MODE_PRIVATE);
        val location = geofenceManager.lastLocation
        if (ContextCompat.checkSelfPermission(
                geofenceManager.context,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED && location != null
        ) {
            // age stays 0 when the location's timestamp is not earlier than now, so a fix stamped
            // in the future counts as fresh.
            var age = 0L;
            if (System.currentTimeMillis() > location.time) {
                age = System.currentTimeMillis() - location.time;
            }
            // only locations younger than three minutes are stored
            if (age < 180000) {
                val existing = prefs.all;
                var existingLoc: Location? = null;
                // Stored values are "lat,lon" strings keyed by the reader id as text. They are
                // parsed back into a Location that has only latitude and longitude set.
                if (existing.containsKey("" + readerId)) {
                    val existingStr = existing.get("" + readerId) as String;
                    val lat = existingStr.split(",")[0].toFloat();
                    val lon = existingStr.split(",")[1].toFloat();
                    existingLoc = Location("");
                    existingLoc.latitude = lat.toDouble();
                    existingLoc.longitude = lon.toDouble();
                }
                // A new location is written only when none is stored or the new one lies more than
                // 804 metres from the stored one. For example, a fix 500 m from the stored point
                // keeps the old entry and skips the refresh.
                if (existingLoc == null || location.distanceTo(existingLoc) > 804.0) {
                    OpenpathLogging.v("adding geofence for reader " + readerId);
                    // apply updates the in-memory preferences at once and writes to disk in the
                    // background, so refreshGeofences already sees the new entry.
                    prefs.edit()
                        .putString("" + readerId, location.getLatitude().toString() + "," + location.getLongitude().toString())
                        .apply();
                    geofenceManager.refreshGeofences();
                }
            } else {
                OpenpathLogging.v("not adding geofence for reader " + readerId + ", location is to old");
            }
        }
    }
}
