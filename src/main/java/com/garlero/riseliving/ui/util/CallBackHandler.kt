/*
 * Turns callback-based loading into suspend functions: each one suspends with
 * suspendCancellableCoroutine, starts the work through BaseServerDataHelper.getHomeCheckAndSave or
 * ApiHelper.enqueueWithRetry, and resumes the caller from the listener with either the result or
 * an exception. processNetworkCall reports failures as plain Exceptions carrying a message, while
 * processNetworkCallWithErrorModel wraps them in ApiException so callers keep the ErrorModel. Each
 * listener checks continuation.isActive before resuming; when that is false it hands the
 * continuation to one of the two setContinuationNoActive helpers instead. The context-first
 * overloads run the same logic for callers without a Context receiver.
 */
package com.garlero.riseliving.ui.util

import android.content.Context

import com.garlero.riseliving.R
import com.garlero.riseliving.interfaces.OnDBDataLoadedListener
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.resident.common.HomeCheckResponse
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.network.apiHelper.exception.ApiException
import com.garlero.riseliving.ui.util.data.BaseServerDataHelper
import com.garlero.riseliving.ui.util.data.DataManager

import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

import retrofit2.Call

import timber.log.Timber

/**
 * The result comes from the database-save callback, not from onUserDataLoad, which is empty, so
 * the caller receives the response as passed to onUserDBDataSaved.
 */
suspend fun Context.fetchHomeCheckData(manager: DataManager): HomeCheckResponse {
    return suspendCancellableCoroutine { continuation ->
        BaseServerDataHelper.getHomeCheckAndSave(this@fetchHomeCheckData, false, object : BaseServerDataHelper.Listener {
            override fun onUserDataLoad(data: HomeCheckResponse?) {
            }

            override fun onUserDataFailed(errorMessage: String) {
               if (continuation.isActive) {
                   // The helper's error text becomes the message of a plain Exception thrown at
                   // the suspension point.
                   continuation.resumeWithException(Exception(errorMessage))
               } else {
                   Timber.d("CallBackHandler - fetchHomeCheckData - onUserDataFailed, continuation is not active")
                   setContinuationNoActiveError(continuation, this@fetchHomeCheckData)
               }
            }
        }, manager, object : OnDBDataLoadedListener {
            override fun onUserDBDataSaved(homeCheckResponse: HomeCheckResponse) {
                super.onUserDBDataSaved(homeCheckResponse)
                if (continuation.isActive) {
                    // This is the only path in this function that returns a value to the caller.
                    continuation.resume(homeCheckResponse)
                } else {
                    Timber.d("CallBackHandler - fetchHomeCheckData - onUserDBDataSaved, continuation is not active")
                    setContinuationNoActiveError(continuation, this@fetchHomeCheckData)
                }
            }
        }
        )
    }
}

/**
 * A failure becomes a plain Exception whose message is ErrorModel.msg when the server supplied
 * one, otherwise the localized generic error string; callAgain and isTokenExpired are not read
 * here.
 */
suspend fun <T> Context.processNetworkCall(call: Call<T>): T {
    return suspendCancellableCoroutine { continuation ->
        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<T> {
            override fun onFailure(callAgain: Call<T>?, errorModel: ErrorModel?, isTokenExpired: Boolean) {
                if (continuation.isActive) {
                    if (errorModel != null) {
                        continuation.resumeWithException(Exception(errorModel.msg))
                    } else {
                        continuation.resumeWithException(Exception(this@processNetworkCall.getString(R.string.common_something_went_wrong)))
                    }
                } else {
                    Timber.d("CallBackHandler - processNetworkCall - onFailure, continuation is not active")
                    setContinuationNoActiveError(continuation, this@processNetworkCall)
                }
            }

            override fun onResponse(response: T?) {
                if (continuation.isActive) {
                    // A successful callback with a null body is turned into an exception, so the
                    // caller never gets null back from a success.
                    if (response != null) {
                        continuation.resume(response)
                    } else {
                        continuation.resumeWithException(Exception(this@processNetworkCall.getString(R.string.common_something_went_wrong)))
                    }
                } else {
                    Timber.d("CallBackHandler - processNetworkCall - onResponse, continuation is not active")
                    setContinuationNoActiveError(continuation, this@processNetworkCall)
                }
            }
        })
    }
}

/**
 * Follows the same flow as processNetworkCall, but failures arrive as ApiException so callers can
 * inspect the ErrorModel.
 */
suspend fun <T> Context.processNetworkCallWithErrorModel(call: Call<T>): T {
    return suspendCancellableCoroutine { continuation ->
        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<T> {
            override fun onFailure(callAgain: Call<T>?, errorModel: ErrorModel?, isTokenExpired: Boolean) {
                if (continuation.isActive) {
                    if (errorModel != null) {
                        continuation.resumeWithException(ApiException(errorModel))
                    } else {
                        // With no ErrorModel from the server, a fresh one carries the generic
                        // message so the exception type stays ApiException.
                        val errorModel1 = ErrorModel()
                        errorModel1.msg = this@processNetworkCallWithErrorModel.getString(R.string.common_something_went_wrong)
                        continuation.resumeWithException(ApiException(errorModel1))
                    }
                } else {
                    Timber.d("CallBackHandler - processNetworkCallWithErrorModel - onFailure, continuation is not active")
                    setContinuationNoActiveCustomError(continuation, this@processNetworkCallWithErrorModel)
                }
            }

            override fun onResponse(response: T?) {
                if (continuation.isActive) {
                    if (response != null) {
                        continuation.resume(response)
                    } else {
                        // This null-body case still throws a plain Exception, not ApiException, so
                        // a caller that catches only ApiException does not catch it.
                        continuation.resumeWithException(Exception(this@processNetworkCallWithErrorModel.getString(R.string.common_something_went_wrong)))
                    }
                } else {
                    Timber.d("CallBackHandler - processNetworkCallWithErrorModel - onResponse, continuation is not active")
                    setContinuationNoActiveCustomError(continuation, this@processNetworkCallWithErrorModel)
                }
            }
        })
    }
}

/**
 * The repositories' form of processNetworkCall, with the context as the first argument.
 */
@JvmName("processNetworkCallWithContext")
suspend fun <T> processNetworkCall(context: Context, call: Call<T>): T = context.processNetworkCall(call)

/**
 * The repositories' form of processNetworkCallWithErrorModel, with the context as the first
 * argument.
 */
@JvmName("processNetworkCallWithErrorModelWithContext")
suspend fun <T> processNetworkCallWithErrorModel(context: Context, call: Call<T>): T =
    context.processNetworkCallWithErrorModel(call)

/**
 * Used by the listeners above when the continuation is inactive; resumes it with an ApiException
 * from a new coroutine on Dispatchers.Default, and the message is null when context is null.
 */
fun setContinuationNoActiveCustomError(continuation: CancellableContinuation<*>, context: Context?) {
    CoroutineScope(Dispatchers.Default).launch {
        val errorModel = ErrorModel()
        errorModel.msg = context?.getString(R.string.common_something_went_wrong)
        val exception = ApiException(errorModel)
        continuation.resumeWithException(exception)
    }
}

/**
 * The plain-Exception counterpart of setContinuationNoActiveCustomError, used by
 * fetchHomeCheckData and processNetworkCall.
 */
fun setContinuationNoActiveError(continuation: CancellableContinuation<*>, context: Context?) {
    CoroutineScope(Dispatchers.Default).launch {
        val exception = Exception(context?.getString(R.string.common_something_went_wrong))
        continuation.resumeWithException(exception)
    }
}
