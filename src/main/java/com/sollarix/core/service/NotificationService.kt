/*
 * Retrofit interface for reading a resident's notification history and marking entries read. Both
 * methods return LiveData<ApiResponse>, so the Retrofit instance needs a LiveData call adapter.
 */
package com.sollarix.core.service

import androidx.lifecycle.LiveData
import app.api.ApiResponse
import com.sollarix.core.service.request.NotificationHistoryReadBody
import com.sollarix.core.service.response.NotificationResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.Path

/**
 * The resident's smart-home notification history.
 */
interface NotificationService {

    @GET("sollarix/resident/{residentId}/notifications")
    fun getNotificationHistory(@Path("residentId") residentId: Long): LiveData<ApiResponse<List<NotificationResponse>>>

    /**
     * With Void, only success or failure of the answer matters and no body is parsed.
     */
    @PUT("sollarix/notifications/read")
    fun markNotificationsRead(@Body body: NotificationHistoryReadBody): LiveData<ApiResponse<Void>>
}
