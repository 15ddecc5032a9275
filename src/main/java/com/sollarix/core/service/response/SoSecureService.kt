/*
 * Declares the HTTP call that updates the SoSecure profile.
 */
package com.sollarix.core.service.response

import androidx.lifecycle.LiveData
import app.api.ApiResponse
import com.sollarix.core.service.request.SoSecureProfileBody
import retrofit2.http.Body
import retrofit2.http.PUT

interface SoSecureService {

    /**
     * Sends the body as the payload of a PUT; the reply comes back as LiveData of ApiResponse.
     */
    @PUT("sosecure/profile")
    fun putSoSecureProfile(@Body soSecureProfileBody: SoSecureProfileBody): LiveData<ApiResponse<SoSecureProfileResponse>>
}
