package com.sollarix.core.service

import com.sollarix.core.service.request.FeatureBody
import com.sollarix.core.service.request.UpdateFeatureValueBody
import com.sollarix.core.service.response.FeatureResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.PUT
import retrofit2.http.Path

/**
 * Feature updates (switching a light or outlet, setting a level). Plain calls: the callers run
 * them on the network executor.
 */
interface FeatureService {

    @PUT("sollarix/feature/{featureId}")
    fun updateFeature(@Path("featureId") featureId: Long, @Body featureBody: FeatureBody): Call<FeatureResponse>

    @PUT("sollarix/feature/{featureId}/value")
    fun updateFeatureValue(@Path("featureId") featureId: Long, @Body body: UpdateFeatureValueBody): Call<FeatureResponse>
}
