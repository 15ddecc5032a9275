package com.garlero.riseliving.ui.resident.notifications.repository

import androidx.lifecycle.MutableLiveData
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.network.ServerResidentAPI
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.resident.notifications.models.NotificationsRecentResponse
import retrofit2.Call
import javax.inject.Inject

/** Loads the user's notifications a page at a time. */
class NotificationsRepository @Inject constructor(
    private val serverResidentAPI: ServerResidentAPI
) {

    /**
     * A new LiveData per call that receives the page (or a response with only errorMessage).
     * fromRefresh (pull to refresh) asks the server past any cache.
     */
    fun getNotificationsListAll(page: Int, limit: String?, fromRefresh: Boolean): MutableLiveData<NotificationsRecentResponse> {
        val liveData = MutableLiveData<NotificationsRecentResponse>()
        val call = serverResidentAPI.getNotifications(page, limit, if (fromRefresh) "no-cache" else null)
        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<NotificationsRecentResponse> {
            override fun onResponse(response: NotificationsRecentResponse?) {
                liveData.value = response ?: NotificationsRecentResponse()
            }

            override fun onFailure(call: Call<NotificationsRecentResponse>?, model: ErrorModel?, isNetworkError: Boolean) {
                liveData.value = NotificationsRecentResponse().apply { errorMessage = model?.msg }
            }
        })
        return liveData
    }
}
