package com.garlero.riseliving.ui.staff.packagesList.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.garlero.riseliving.App
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.common.property.PackageRoom
import com.garlero.riseliving.models.common.property.PackageRoomListResponse
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import io.realm.Realm
import retrofit2.Call

/** The package rooms of the property, and the room picked in the location sheet. */
class PackageLocationViewModel : ViewModel() {

    /** The rooms of the property ; a failed call answers null. */
    fun getPackageLocations(propertyId: String): LiveData<List<PackageRoom>>? {
        val result = MutableLiveData<List<PackageRoom>>()
        ApiHelper.enqueueWithRetry(App.appComponent.serverAPI.getPackageLocations(propertyId), object : OnCallbackListener<PackageRoomListResponse> {
            override fun onResponse(response: PackageRoomListResponse?) {
                result.value = response?.packageRooms
            }

            override fun onFailure(call: Call<PackageRoomListResponse>?, model: ErrorModel?, isNetworkError: Boolean) {
                result.value = null
            }
        })
        return result
    }

    /** One room is picked at a time: the tapped room is marked and the others cleared. */
    fun onPackageRoomClick(item: PackageRoom, realm: Realm?, rooms: List<PackageRoom>, listener: Any?) {
        rooms.forEach { it.selectedRoom = it === item }
    }
}
