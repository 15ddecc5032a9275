package com.sollarix.core.service

import androidx.lifecycle.LiveData
import app.api.ApiResponse
import com.sollarix.core.service.response.ResidentsResponse
import retrofit2.http.GET

/**
 * The residencies of the signed-in account (the app's bearer token names it).
 */
interface ResidencyService {

    @GET("sollarix/residencies")
    fun fetchResidencies(): LiveData<ApiResponse<List<ResidentsResponse>>>
}
