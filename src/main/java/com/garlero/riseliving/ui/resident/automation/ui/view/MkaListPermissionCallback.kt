/*
 * Handles the result of the activity's location permission request. On grant, it records that
 * background location was asked, but only when it was not yet asked and the info text shows the
 * all-time location prompt. It then rechecks Bluetooth and location and posts a
 * location-permission-granted event on the EventBus. On denial, it acts only when the user chose
 * never ask again.
 */
package com.garlero.riseliving.ui.resident.automation.ui.view

import com.garlero.riseliving.R
import com.garlero.riseliving.ui.base.interfaces.PermissionCallBack
import com.garlero.riseliving.ui.common.rxBus.Event
import com.garlero.riseliving.ui.common.rxBus.EventBus
import com.garlero.riseliving.utils.BaseUtil
import timber.log.Timber

class MkaListPermissionCallback(private val activity: MkaListActivity) : PermissionCallBack {

    override fun onPermissionGranted() {
        Timber.d("MkaListActivity, onPermissionGranted, hasLocationPermission(): ${activity.hasLocationPermission()}")
        if (!activity.dataManager.isLocationBackgroundPermissionAsked() &&
            activity.binding.tvInfo.text ==
            activity.resources.getString(R.string.mobile_key_access_location_permission_all_time)
        ) {
            activity.dataManager.setLocationBackgroundPermissionAsked(true)
        }
        activity.checkBluetoothAndLocation()
        EventBus.passEvent(Event().locationPermissionGrantedEvent)
    }

    override fun onPermissionDenied(isNeverAskAgain: Boolean) {
        Timber.d("MkaListActivity, onPermissionDenied, isNeverAskAgain: $isNeverAskAgain")
        if (isNeverAskAgain) {
            activity.dataManager.setLocationBackgroundPermissionAsked(true)
            // With never ask again set, the settings screen is the only place left to grant the
            // permission.
            BaseUtil.startSettingForPermission(activity)
        }
    }
}
