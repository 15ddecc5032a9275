package com.garlero.riseliving.network.apiHelper

import com.garlero.riseliving.models.common.error.ErrorModel
import retrofit2.Call

/**
 * Result of a call run through ApiHelper.enqueueWithRetry. onResponse gets the body of a
 * successful answer; onFailure gets the parsed error body (or a model built from the I/O error)
 * and whether the failure was a network error rather than an answer from the server.
 */
interface OnCallbackListener<T> {
    fun onResponse(response: T?)

    fun onFailure(call: Call<T>?, model: ErrorModel?, isNetworkError: Boolean)
}
