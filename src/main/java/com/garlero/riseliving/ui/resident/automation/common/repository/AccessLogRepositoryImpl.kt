/*
 * Sends an access log entry without waiting for it. saveAccessLog returns once the call is queued,
 * and both outcomes are only written to the debug log.
 */
package com.garlero.riseliving.ui.resident.automation.common.repository

import com.garlero.riseliving.App
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.common.mobilekey.AccessLogRequest
import com.garlero.riseliving.models.common.mobilekey.AccessLogResponse
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import retrofit2.Call
import timber.log.Timber

/**
 * Sends the door openings of the mobile key integrations to the server's access log.
 */
class AccessLogRepositoryImpl {

    fun saveAccessLog(accessLogRequest: AccessLogRequest) {
        Timber.d("AccessLogRepositoryImpl - saveAccessLog - $accessLogRequest")
        val call = App.appResidentComponent.serverResidentAPI.saveAccessLog(accessLogRequest)
        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<AccessLogResponse> {
            // The failure reaches no caller, whether or not it is retryable; a lost entry shows
            // only in the log.
            override fun onFailure(call: Call<AccessLogResponse>?, model: ErrorModel?, isRetryable: Boolean) {
                Timber.d("AccessLogRepositoryImpl - saveAccessLog - onFailure, message: ${model?.msg}")
            }

            override fun onResponse(response: AccessLogResponse?) {
                // The saved entry's id is logged and not kept.
                Timber.d("AccessLogRepositoryImpl - saveAccessLog - onResponse, id: ${response?.id}")
            }
        })
    }
}
