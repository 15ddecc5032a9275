/*
 * Receives the result of a logout call and only logs it with Timber. A failure logs the error
 * message and a success logs a fixed line, and no state changes either way.
 */
package com.garlero.riseliving.utils

import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.staff.LogOutResponse
import com.garlero.riseliving.network.apiHelper.OnCallbackListener

import retrofit2.Call

import timber.log.Timber

class LogoutCallback : OnCallbackListener<LogOutResponse> {
    override fun onFailure(call: Call<LogOutResponse>?, model: ErrorModel?, shouldRetry: Boolean) {
        Timber.d("LogOut onFailure: msg: ${model?.msg}")
    }

    override fun onResponse(response: LogOutResponse?) {
        Timber.d("LogOut onResponse")
    }
}
