package com.garlero.riseliving.ui.common.reservation.repository

import com.garlero.riseliving.R
import com.garlero.riseliving.ResourceProvider
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import kotlinx.coroutines.suspendCancellableCoroutine
import retrofit2.Call
import kotlin.coroutines.resume

/**
 * Runs a reservation call through ApiHelper.enqueueWithRetry and suspends until it ends: Success
 * with the body when isSuccess accepts it, else Failure with the server's message (the shared
 * unexpected-error text when there is none). Cancelling the caller cancels the call.
 */
suspend fun <T> awaitReservationCall(call: Call<T>, isSuccess: (T) -> Boolean = { true }): Result<T> =
    suspendCancellableCoroutine { continuation ->
        continuation.invokeOnCancellation { call.cancel() }
        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<T> {
            override fun onResponse(response: T?) {
                if (!continuation.isActive) return
                continuation.resume(
                    if (response != null && isSuccess(response)) Result.Success(response)
                    else Result.Failure(Exception(reservationErrorMessage(null)))
                )
            }

            override fun onFailure(call: Call<T>?, model: ErrorModel?, isNetworkError: Boolean) {
                if (continuation.isActive) continuation.resume(Result.Failure(Exception(reservationErrorMessage(model?.msg))))
            }
        })
    }

fun reservationErrorMessage(message: String?): String =
    if (message.isNullOrEmpty()) ResourceProvider.getString(R.string.common_unexpected_error) else message
