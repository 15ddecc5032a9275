/*
 * Makes the door access server calls, each through ApiHelper.enqueueWithRetry, and hands results
 * back in a MutableLiveData that is filled once the call ends. Failures are turned into ordinary
 * response objects carrying errorMessage, so observers check that field rather than handle
 * exceptions. getDoorAccessList also prepares each door for display: initial beacon state, relay
 * pulse, time restrictions and order. openDoorAccess picks the endpoint and request type, and
 * addNearbyBeacon reports entering or leaving a beacon's region.
 */
package com.garlero.riseliving.ui.common.doorAccess.repository

import androidx.lifecycle.MutableLiveData
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.ResourceProvider
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.resident.doorAccess.ActiveBeacon
import com.garlero.riseliving.models.resident.doorAccess.DoorBeaconAccessResponse
import com.garlero.riseliving.models.resident.iBeacon.AddNearIBeaconRequest
import com.garlero.riseliving.models.resident.iBeacon.AddNearIBeaconResponse
import com.garlero.riseliving.models.resident.iBeacon.OpenAuthenticatedDoorResponse
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.common.doorAccess.DOOR_ACCESS_MAIN
import com.garlero.riseliving.ui.util.data.DataManager
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.LocaleHelper
import retrofit2.Call
import timber.log.Timber

open class DoorAccessRepository {

    /**
     * Each door starts usable only if it opens without a beacon or the user is not a resident; the
     * fragment turns beacon-bound doors on as their beacons come into range.
     */
    open fun getDoorAccessList(
        doorAccessType: String,
        dataManager: DataManager
    ): MutableLiveData<DoorBeaconAccessResponse> {
        val data: MutableLiveData<DoorBeaconAccessResponse> = MutableLiveData()
        val call = App.appComponent.serverAPI.doorsAccessList
        ApiHelper.enqueueWithRetry(call,
            object : OnCallbackListener<DoorBeaconAccessResponse> {
                override fun onFailure(
                    call: Call<DoorBeaconAccessResponse>?,
                    model: ErrorModel?,
                    isRetryable: Boolean
                ) {
                    // The failure's message, or the common error text when there is none, reaches
                    // observers as an error response.
                    setErrorDataValue(data = data, message = model?.msg)
                }

                override fun onResponse(response: DoorBeaconAccessResponse?) {
                    if (null != response) {
                        val doorBeaconList = response.doorList
                        // A null response or a null door list leaves data without a value, so
                        // observers are never called.
                        if (null != doorBeaconList) {
                            if (doorBeaconList.isNotEmpty()) {
                                for (doorBeaconItem in doorBeaconList) {
                                    val isDoorOpenWithoutBeacon =
                                        doorBeaconItem.doorOpenWithoutBeacon
                                    doorBeaconItem.isCorrespondingBeaconEnabled =
                                        (isDoorOpenWithoutBeacon) || dataManager.isResident.not()
                                    doorBeaconItem.relayPulse = doorBeaconItem.relayDelay
                                    // The time window is checked only for main lists with an
                                    // enabled restriction, and for staff only when the restriction
                                    // covers staff; otherwise isDoorEnabled keeps the value it was
                                    // parsed with.
                                    if (doorAccessType == DOOR_ACCESS_MAIN && doorBeaconItem.restriction != null && (doorBeaconItem.restriction?.enable == true)) {
                                        if (dataManager.isResident || doorBeaconItem.restriction?.restrictStaff == true) {
                                            doorBeaconItem.isDoorEnabled =
                                                BaseUtil.isCurrentDayTimeInBetweenDoorDayTime(
                                                    context = ResourceProvider.context,
                                                    doorBeacon = doorBeaconItem,
                                                    dataManager = dataManager
                                                )
                                        }
                                    }
                                }
                                // Residents get doors sorted by name and then, stably, usable
                                // doors first, so each group stays alphabetical. For example, B
                                // (unusable), C (usable), A (usable) become A, B, C and then A, C,
                                // B. Doors with no name sort before named ones.
                                if (dataManager.isResident) {
                                    if (doorBeaconList.size > 1) {
                                        doorBeaconList.sortWith(
                                            compareBy { it.name?.lowercase(locale = LocaleHelper.locale) }
                                        )
                                    }
                                    if (doorBeaconList.size > 1) {
                                        doorBeaconList.sortWith(
                                            compareBy { !(it.isCorrespondingBeaconEnabled && it.isDoorEnabled) }
                                        )
                                    }
                                }
                                data.postValue(response)
                            } else {
                                // An empty door list is reported as an error whose message is not
                                // null, so the common error text is not used.
                                setErrorDataValue(data = data, message = "")
                            }
                        }
                    }
                }
            })
        return data
    }

    /**
     * Without a reservation id, an NFC scan sends type 9, otherwise a booked amenity sends 14 and
     * anything else 6; with a reservation id, the booked amenity endpoint gets 14 when hasBooking
     * and isAmenity are both true, else 6. For example, a booking list with reservation id R1
     * sends 14 to openBookedAmenityDoor, while the main list sends 6 to openAuthenticatedDoor.
     */
    open fun openDoorAccess(isNFCScan: Boolean, reservationId: String?, doorId: String, hasBooking: Boolean, isAmenity: Boolean): MutableLiveData<OpenAuthenticatedDoorResponse> {
        val data: MutableLiveData<OpenAuthenticatedDoorResponse> = MutableLiveData()
        val call = if (reservationId.isNullOrEmpty()) {
            val type: Int? = if (isNFCScan) 9 else null
            App.appComponent.serverAPI.openAuthenticatedDoor(
                doorId = doorId,
                isNFCScan = isNFCScan,
                type = type ?: if (hasBooking && isAmenity) 14 else 6
            )
        } else {
            val type: Int? = if (hasBooking && isAmenity) 14 else null
            App.appResidentComponent.serverResidentAPI.openBookedAmenityDoor(
                buildingReservationId = reservationId,
                doorId = doorId,
                type = type ?: 6
            )
        }
        ApiHelper.enqueueWithRetry(call,
            object : OnCallbackListener<OpenAuthenticatedDoorResponse> {
                override fun onFailure(call: Call<OpenAuthenticatedDoorResponse>?, model: ErrorModel?, isRetryable: Boolean) {
                    Timber.d("DoorAccessRepository - openDoorAccess, onFailure, doorId: $doorId, reservationId: $reservationId, isNFCScan: $isNFCScan, message: ${model?.msg}")
                    // The error reply carries the door id so the fragment can find the row to
                    // clear.
                    setDoorAuthenticateError(data = data, message = model?.msg, doorId = doorId)
                }

                override fun onResponse(response: OpenAuthenticatedDoorResponse?) {
                    Timber.d("DoorAccessRepository - openDoorAccess, Success, doorId: $doorId, reservationId: $reservationId, isNFCScan: $isNFCScan")
                    // The reply goes to observers unchanged, including a null one.
                    data.value = response
                }
            })
        return data
    }

    fun setDoorAuthenticateError(
        data: MutableLiveData<OpenAuthenticatedDoorResponse>,
        message: String? = null, doorId: String
    ) {
        val openAuthDoorResponse = OpenAuthenticatedDoorResponse()
        openAuthDoorResponse.doorId = doorId
        // A null message is replaced by the common error text; any other message, empty included,
        // is kept.
        openAuthDoorResponse.errorMessage = message ?: ResourceProvider.getString(R.string.common_unexpected_error)
        data.value = openAuthDoorResponse
    }

    fun setErrorDataValue(
        data: MutableLiveData<DoorBeaconAccessResponse>,
        message: String? = null
    ) {
        val doorBeaconAccessResponse = DoorBeaconAccessResponse()
        doorBeaconAccessResponse.errorMessage = message ?: ResourceProvider.getString(R.string.common_unexpected_error)
        data.value = doorBeaconAccessResponse
    }

    /**
     * Reports to the server that the device entered or left the given beacon's region, with the
     * user, property and timezone taken from App.dataManager.
     */
    fun addNearbyBeacon(
        beacon: ActiveBeacon,
        isEntered: Boolean,
        mutableLiveData: MutableLiveData<ActiveBeacon>
    ) {
        val addNearIBeaconRequest = AddNearIBeaconRequest()
        addNearIBeaconRequest.userId = App.dataManager.userId
        addNearIBeaconRequest.propertyId = App.dataManager.propertyId
        addNearIBeaconRequest.timezone = App.dataManager.propertyTimezone
        // The UUID is sent in upper case; a null UUID stays null.
        addNearIBeaconRequest.uuid = beacon.uuid?.uppercase()
        addNearIBeaconRequest.major = beacon.major
        addNearIBeaconRequest.minor = beacon.minor
        // Set to 1 when the region was entered and 0 when it was left.
        addNearIBeaconRequest.set_inside_region(if (isEntered) 1 else 0)
        // The exit time is only sent when leaving the region
        addNearIBeaconRequest.exitTime =
            if (isEntered.not()) beacon.exitTime else null
        Timber.d("DoorAccessRepository - addNearbyBeacon - $addNearIBeaconRequest")
        val call =
            App.appResidentComponent.serverResidentAPI.addNearIBeacon(addNearIBeaconRequest)
        ApiHelper.enqueueWithRetry(call,
            object : OnCallbackListener<AddNearIBeaconResponse> {
                override fun onFailure(
                    call: Call<AddNearIBeaconResponse>?,
                    model: ErrorModel?,
                    isRetryable: Boolean
                ) {
                    Timber.d(" DoorAccessRepository - addNearbyBeacon - addBeaconAPICall, onFailure, failure message:${model?.msg}")
                    // Only a failed report is posted back to mutableLiveData; a successful one
                    // posts nothing, so its observers see just the beacons whose report failed.
                    mutableLiveData.postValue(beacon)
                }

                override fun onResponse(iBeaconResponse: AddNearIBeaconResponse?) {
                    Timber.d("DoorAccessRepository - addNearbyBeacon - addBeaconAPICall, onSuccess, response:${iBeaconResponse?.toString()}")
                }
            })
    }
}
