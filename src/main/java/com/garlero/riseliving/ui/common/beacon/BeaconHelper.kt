package com.garlero.riseliving.ui.common.beacon

import android.content.Context
import android.os.Build
import com.garlero.riseliving.ui.util.data.DataManager
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.SingletonHolder
import timber.log.Timber

/**
 * Starts and stops the background beacon scanning of [AltBeaconService] from the stored settings:
 * it runs while the property has beacon automation on (and the user keeps it on) and the
 * permissions that scanning needs are granted.
 */
class BeaconHelper private constructor(val context: Context) {

    /** Set by AltBeaconService when its monitoring starts and when it stops. */
    private var isBeaconServiceRunning = false

    fun enableBeaconServiceRunning(isRunning: Boolean) {
        isBeaconServiceRunning = isRunning
    }

    fun isBeaconServiceRunning(): Boolean = isBeaconServiceRunning

    /**
     * Beacon automation asks for location all the time (background location on Android 10+), so
     * once the location question was put to a user of beacon automation, that request counts as
     * asked.
     */
    fun updateBeaconLocationPermissionAsked(dataManager: DataManager?) {
        if (dataManager?.isBeaconAutomationEnabled() == true) {
            dataManager.setLocationBackgroundPermissionAsked(true)
        }
    }

    /**
     * Scanning needs the Bluetooth scan permission on Android 12+, and location (granted and
     * switched on) below it.
     */
    fun hasBeaconScanPermission(): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            BaseUtil.isBluetoothPermissionGranted(context)
        } else {
            BaseUtil.isLocationSharingEnabled(context)
        }
    }

    /**
     * Starts scanning when beacon automation is on for a signed-in user and the permissions are
     * there; otherwise stops a running scan.
     */
    fun checkBeaconService(dataManager: DataManager?) {
        val shouldScan = dataManager?.isActive() == true && dataManager.isBeaconAutomationEnabled() && hasBeaconScanPermission()
        Timber.d("BeaconHelper - checkBeaconService - shouldScan: $shouldScan, isBeaconServiceRunning: $isBeaconServiceRunning")
        if (shouldScan) {
            if (!isBeaconServiceRunning) {
                AltBeaconService.getInstance(context.applicationContext ?: context).startBeaconService()
            }
        } else if (isBeaconServiceRunning) {
            AltBeaconService.getInstance(context.applicationContext ?: context).stopBeaconScanning()
        }
    }

    companion object : SingletonHolder<BeaconHelper, Context>(::BeaconHelper)
}
