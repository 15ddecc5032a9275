package com.garlero.riseliving.ui.staff.packagesList.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.garlero.riseliving.App
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.common.property.PackageRoom
import com.garlero.riseliving.models.common.property.PackageRoomListResponse
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.ui.staff.packageDetails.PackageLocationByFragment
import com.garlero.riseliving.models.staff.newpackage.NewPackageRequest
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.common.packageDetail.EmptyResponse
import com.garlero.riseliving.utils.BaseUtil
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import java.io.File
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

    /**
     * Sends a new package (its fields as the "data" part, each photo as images[i]); answers true
     * once the server stored it, false on a failure.
     */
    fun createNewPackage(request: NewPackageRequest): LiveData<Boolean>? {
        val result = MutableLiveData<Boolean>()
        val parts = ArrayList<MultipartBody.Part>()
        parts.add(MultipartBody.Part.createFormData("data", BaseUtil.toJson(request.data)))
        request.packageImages.forEachIndexed { i, path ->
            val file = File(path)
            parts.add(MultipartBody.Part.createFormData("images[$i]", file.name, file.asRequestBody("image/jpeg".toMediaTypeOrNull())))
        }
        ApiHelper.enqueueWithRetry(App.appComponent.serverAPI.createPackage(parts), object : OnCallbackListener<EmptyResponse> {
            override fun onResponse(response: EmptyResponse?) {
                result.value = true
            }

            override fun onFailure(call: Call<EmptyResponse>?, model: ErrorModel?, isNetworkError: Boolean) {
                result.value = false
            }
        })
        return result
    }

    /**
     * One room is picked at a time: the tapped room is marked and the others cleared; the sheet's
     * listener is told and the sheet closes.
     */
    fun onPackageRoomClick(item: PackageRoom, realm: Realm?, rooms: List<PackageRoom>, fragment: PackageLocationByFragment) {
        rooms.forEach { it.selectedRoom = it === item }
        fragment.mListener?.onPackageSelect()
        fragment.dismiss()
    }
}
