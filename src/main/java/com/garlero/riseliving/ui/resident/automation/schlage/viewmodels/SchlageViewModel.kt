package com.garlero.riseliving.ui.resident.automation.schlage.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.garlero.riseliving.network.Resource
import com.garlero.riseliving.ui.resident.automation.schlage.model.SchlageDevice
import com.garlero.riseliving.ui.resident.automation.schlage.model.SchlageDeviceResponse
import com.garlero.riseliving.ui.resident.automation.schlage.repository.SchlageRepository
import com.garlero.riseliving.ui.resident.automation.schlage.staff.SchlageLockActionResponse

/**
 * Schlage screens' state: SchlageHelper's state strings, the nearby / online door lists it found,
 * the staff door lists (paged from the server) and remote unlocks.
 */
open class SchlageViewModel : ViewModel() {

    var schlageRepository = SchlageRepository()

    private var mutableSchlageState: MutableLiveData<String?> = MutableLiveData()
    /** Number of doors shown, posted by the door list. */
    var mutableSchlage: MutableLiveData<Int> = MutableLiveData()
    private var mutableSchlageDoorListNearby: MutableLiveData<ArrayList<SchlageDevice>> = MutableLiveData()
    private var mutableSchlageDoorListOnline: MutableLiveData<ArrayList<SchlageDevice>> = MutableLiveData()
    private var mutableResetCredentialsCommonPopup: MutableLiveData<Boolean> = MutableLiveData()
    private var mutableStaffSchlageSdkOperation: MutableLiveData<Boolean> = MutableLiveData()
    private var mutableDeviceFilter: MutableLiveData<String> = MutableLiveData()

    fun observeOnSchlageState(): MutableLiveData<String?> = mutableSchlageState

    fun observeOnSchlageDoorList(): MutableLiveData<Int> = mutableSchlage

    fun observeOnSchlageDoorListNearby(): MutableLiveData<ArrayList<SchlageDevice>> = mutableSchlageDoorListNearby

    fun observeOnSchlageDoorListOnline(): MutableLiveData<ArrayList<SchlageDevice>> = mutableSchlageDoorListOnline

    fun observeOnResetCredentialsCommonPopup(): MutableLiveData<Boolean> = mutableResetCredentialsCommonPopup

    fun observeOnStaffSchlageSdkOperation(): MutableLiveData<Boolean> = mutableStaffSchlageSdkOperation

    fun observeOnDeviceFilter(): MutableLiveData<String> = mutableDeviceFilter

    /** Fresh LiveData, so a new screen gets no state of an earlier one. */
    fun resetPreviousInstances() {
        mutableSchlageState = MutableLiveData()
        mutableSchlage = MutableLiveData()
        mutableSchlageDoorListNearby = MutableLiveData()
        mutableSchlageDoorListOnline = MutableLiveData()
        mutableResetCredentialsCommonPopup = MutableLiveData()
        mutableStaffSchlageSdkOperation = MutableLiveData()
        mutableDeviceFilter = MutableLiveData()
    }

    /** A page of the staff's locks: unit doors (true) or common doors, filtered by name. */
    fun fetchStaffSchlageDeviceList(isUnitDoors: Boolean, page: Int, filterText: String?): LiveData<Resource<SchlageDeviceResponse?>> =
        schlageRepository.getDevices(isUnitDoors, page, filterText, false, (if (isUnitDoors) 2 else 1).toString())

    /** A page of the staff's readers (the devices the phone can open nearby). */
    fun fetchStaffSchlageReaderDeviceList(isUnitDoors: Boolean, page: Int): LiveData<Resource<SchlageDeviceResponse?>> =
        schlageRepository.getDevices(isUnitDoors, page, null, true, "reader_" + (if (isUnitDoors) 2 else 1))

    fun unlockSchlageDevice(deviceId: String?, itemPosition: Int): LiveData<Resource<SchlageLockActionResponse?>> =
        schlageRepository.unlockDevice(deviceId ?: "")

    fun cancelRequest(tag: String) {
        schlageRepository.cancelRequest(tag)
    }
}
