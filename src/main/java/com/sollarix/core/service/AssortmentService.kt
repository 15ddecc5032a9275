/*
 * Retrofit interface for reading and saving the order of entities in a building. Both methods
 * return LiveData<ApiResponse>, so the Retrofit instance needs a LiveData call adapter registered.
 */
package com.sollarix.core.service

import androidx.lifecycle.LiveData
import app.api.ApiResponse
import com.sollarix.core.service.request.AssortmentBody
import com.sollarix.core.service.response.AssortmentResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The resident's order of scenes (and other entities) in a building.
 */
interface AssortmentService {

    /**
     * entityType, sent as a query parameter, picks which kind of entity's order comes back.
     */
    @GET("sollarix/building/{buildingId}/assortment")
    fun fetchAssortment(
        @Path("buildingId") buildingId: Long,
        @Query("entityType") entityType: String
    ): LiveData<ApiResponse<AssortmentResponse>>

    @PUT("sollarix/building/{buildingId}/assortment")
    fun updateAssortment(
        @Path("buildingId") buildingId: Long,
        @Body assortmentBody: AssortmentBody
    ): LiveData<ApiResponse<AssortmentResponse>>
}
