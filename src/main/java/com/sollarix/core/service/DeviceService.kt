package com.sollarix.core.service

import androidx.lifecycle.LiveData
import app.api.ApiResponse
import com.sollarix.core.service.response.AccessOptionResponse
import com.sollarix.core.service.response.DeviceResponse
import com.sollarix.core.service.response.RoomResponse
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * Rooms, devices and building access options of the smart-home server.
 */
interface DeviceService {

    /** The unit's rooms, each with its devices and their features. */
    @GET("sollarix/unit/{unitId}/rooms")
    fun fetchRooms(@Path("unitId") unitId: Long): LiveData<ApiResponse<List<RoomResponse>>>

    @GET("sollarix/device/{deviceId}")
    fun fetchDevice(@Path("deviceId") deviceId: Long): LiveData<ApiResponse<DeviceResponse>>

    @GET("sollarix/building/{buildingId}/access-options")
    fun fetchAccessOptions(@Path("buildingId") buildingId: Long): LiveData<ApiResponse<List<AccessOptionResponse>>>

    /** Opens the door of a building access option; the server answers without a body. */
    @POST("sollarix/access-option/{accessOptionId}/unlock")
    fun unlockAccessOption(@Path("accessOptionId") accessOptionId: Long): LiveData<ApiResponse<Void>>
}
