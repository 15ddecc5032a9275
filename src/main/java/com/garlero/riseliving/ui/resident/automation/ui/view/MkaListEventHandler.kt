/*
 * Dispatches bus events for the key list screen by their event name. The Schlage, VingCard and HID
 * revocation events act only when the matching revoked flag is set. Each then clears that flag and
 * stops the matching reservation service on the UI thread. The Dallanex revocation depends instead
 * on the adapter's displayed status, and it also shows an alert. Permission, Bluetooth and GPS
 * events rerun the activity's checks, and any event name not listed is ignored.
 */
package com.garlero.riseliving.ui.resident.automation.ui.view

import com.garlero.riseliving.ui.common.rxBus.Event
import com.garlero.riseliving.R
import timber.log.Timber

class MkaListEventHandler(private val activity: MkaListActivity) : (Event) -> Unit {

    override fun invoke(event: Event) {
        Timber.d("MkaListActivity, Event : ${event.event}")
        when (event.event) {
            "EVENT_SCHLAGE_CREDENTIALS_DELETE" -> {
                // isSchlageCredentialsRevoked is compared with == true, so a null result counts as
                // not revoked. The flag is cleared before the service stops, so a repeat of this
                // event does nothing until the flag is set again.
                if (activity.dataManager.isSchlageCredentialsRevoked() == true){
                    activity.runOnUiThread {
                        activity.dataManager.setIsSchlageCredentialsRevoked(false)
                        activity.stopReservationSchlageService()
                    }
                }
            }

            "EVENT_DALLANEX_ACCESS_PROFILE_REVOKED" -> {
                // Shown when there is no status yet, or the status is anything but "no mobile key available"
                val shouldShowDialog = activity.adapter?.dallanexCurrentDisplayableStatus.let {
                    // If the adapter is null, the status is null and the dialog is shown. If the
                    // status matches the no-mobile-key text in any letter case, for example all
                    // upper case, nothing happens.
                    it.isNullOrEmpty() ||
                            activity.adapter?.dallanexCurrentDisplayableStatus?.equals(
                                activity.resources.getString(R.string.no_mobile_key_available),
                                ignoreCase = true
                            ) == false
                }
                if (shouldShowDialog) {
                    activity.runOnUiThread {
                        activity.dataManager.setIsDallanexRevoked(false)
                        activity.showDallanexRevokedRaiseAlert()
                        activity.stopReservationDallanexService()
                    }
                }
            }

            "EVENT_VING_CARD_END_POINT_DELETE" -> {
                if (activity.dataManager.isVingCardKeyWasRevoked() == true){
                    activity.runOnUiThread {
                        activity.dataManager.setIsVingCardKeyWasRevoked(false)
                        activity.stopReservationVingCardService()
                    }
                }
            }

            "EVENT_HID_END_POINT_DELETE" -> {
                if (activity.dataManager.isHidCardRevoked()){
                    activity.runOnUiThread {
                        activity.dataManager.setIsHidCardRevoked(false)
                        activity.stopReservationHidService()
                    }
                }
            }

            "EVENT_MKA_VIRTUAL_CARD_ASK_PERMISSION_ALLOWED" -> {
                activity.checkDallanexOsVersion()
                activity.checkSchlageOsVersion()
                activity.checkOpenPathOsVersion()
                activity.addMKACard()
            }

            "EVENT_LOCATION_PERMISSION" -> {
                activity.checkBluetoothAndLocation()
            }

            "event_bluetooth_on" -> {
                // Each Bluetooth or GPS change first closes any progress dialog, then checks
                // Bluetooth and location again.
                activity.hideProgAlertDialog()
                activity.checkBluetoothAndLocation()
            }

            "event_bluetooth_off" -> {
                activity.hideProgAlertDialog()
                activity.checkBluetoothAndLocation()
            }

            "event_gps_location_on" -> {
                activity.hideProgAlertDialog()
                activity.checkBluetoothAndLocation()
            }

            "event_gps_location_off" -> {
                activity.hideProgAlertDialog()
                activity.checkBluetoothAndLocation()
            }
        }
    }
}
