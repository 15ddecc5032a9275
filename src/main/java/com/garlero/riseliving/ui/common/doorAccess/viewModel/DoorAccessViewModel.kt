package com.garlero.riseliving.ui.common.doorAccess.viewModel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.garlero.riseliving.models.resident.doorAccess.DoorBeaconAccessResponse
import com.garlero.riseliving.models.resident.doorAccess.DoorBeaconItem
import com.garlero.riseliving.models.resident.iBeacon.OpenAuthenticatedDoorResponse
import com.garlero.riseliving.ui.common.doorAccess.repository.DoorAccessRepository
import com.garlero.riseliving.ui.util.data.DataManager

/**
 * Door access state shared by DoorAccessActivity (or the booking details screen) and its door list
 * fragments: the door list request, whether each tab's fragment is ready for its list, Bluetooth
 * / location availability, and door openings.
 */
open class DoorAccessViewModel : ViewModel() {

    var doorAccessRepository = DoorAccessRepository()

    val mutableDoorAccessFragmentLoaded: MutableLiveData<Boolean> = MutableLiveData()
    val mutableLiftAccessFragmentLoaded: MutableLiveData<Boolean> = MutableLiveData()
    private val mutableBluetoothAndLocation: MutableLiveData<Boolean> = MutableLiveData()
    private val mutableBookingDate: MutableLiveData<Boolean> = MutableLiveData()
    private val mutableDoorBeaconList: MutableLiveData<ArrayList<DoorBeaconItem>> = MutableLiveData()

    fun getDoorAccessData(doorAccessType: String, dataManager: DataManager): MutableLiveData<DoorBeaconAccessResponse> =
        doorAccessRepository.getDoorAccessList(doorAccessType, dataManager)

    fun openDoorAccess(isNFCScan: Boolean, reservationId: String?, doorId: String, hasBooking: Boolean, isAmenity: Boolean): MutableLiveData<OpenAuthenticatedDoorResponse> =
        doorAccessRepository.openDoorAccess(isNFCScan, reservationId, doorId, hasBooking, isAmenity)

    /** False while Bluetooth and location are not both available. */
    fun observeOnBluetoothAndLocation(): MutableLiveData<Boolean> = mutableBluetoothAndLocation

    /** A booking's doors: whether the booking is confirmed and now is inside its time. */
    fun observeOnBookingDate(): MutableLiveData<Boolean> = mutableBookingDate

    /** A booking's doors, built by the booking details screen. */
    fun observeOnDoorBeaconList(): MutableLiveData<ArrayList<DoorBeaconItem>> = mutableDoorBeaconList
}
