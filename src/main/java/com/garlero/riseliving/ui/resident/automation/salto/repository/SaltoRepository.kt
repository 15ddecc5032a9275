/*
 * Wraps each Salto resident API call in a fresh LiveData, which receives either the server answer
 * or, on failure, a response built from the error message. The shared enqueue helper records the
 * call as ongoingCall before handing it to ApiHelper. Because of that, cancelOngoingRequest
 * reaches the call most recently started by any of the methods. A failure of a cancelled call
 * posts nothing, so the caller's LiveData stays empty after a cancel.
 */
package com.garlero.riseliving.ui.resident.automation.salto.repository

import androidx.lifecycle.MutableLiveData
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.ResourceProvider
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.common.mobilekey.salto.SaltoCreateUserRequest
import com.garlero.riseliving.models.common.mobilekey.salto.SaltoLoginRequest
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.resident.automation.salto.model.SaltoCreateUserResponse
import com.garlero.riseliving.ui.resident.automation.salto.model.SaltoMkeyDataResponse
import com.garlero.riseliving.ui.resident.automation.salto.model.SaltoSdkApiKeyResponse
import retrofit2.Call

/**
 * Salto (Clay) calls of the resident API. Each returns at once a LiveData that the answer fills;
 * a failure posts a response carrying errorMessage (and msg) instead.
 */
open class SaltoRepository {

    /**
     * Holds one call only: each enqueue overwrites it, so a call started earlier and still running
     * is no longer reachable through this field.
     */
    private var ongoingCall: Call<*>? = null

    private fun <T> enqueue(call: Call<T>, data: MutableLiveData<T>, onError: (String) -> T) {
        ongoingCall = call
        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<T> {
            override fun onFailure(call: Call<T>?, model: ErrorModel?, isRetryable: Boolean) {
                // When the failing call was cancelled, nothing is posted, so cancelling does not
                // show up to observers as an error.
                if (call?.isCanceled == true) return
                // Without a server message, the generic unexpected-error text is used, so onError
                // always receives a non-null string.
                data.value = onError(model?.msg ?: ResourceProvider.getString(R.string.common_unexpected_error))
            }

            override fun onResponse(response: T?) {
                data.value = response
            }
        })
    }

    open fun loginAndGetMkeyData(body: SaltoLoginRequest): MutableLiveData<SaltoMkeyDataResponse> {
        val data = MutableLiveData<SaltoMkeyDataResponse>()
        enqueue(App.appResidentComponent.serverResidentAPI.saltoLogin(body), data) { mkeyError(it) }
        return data
    }

    open fun getMkeyData(body: SaltoLoginRequest): MutableLiveData<SaltoMkeyDataResponse?> {
        val data = MutableLiveData<SaltoMkeyDataResponse?>()
        // The cast only widens the call's type to a nullable answer so it matches the nullable
        // LiveData; the request itself is unchanged.
        @Suppress("UNCHECKED_CAST")
        enqueue(App.appResidentComponent.serverResidentAPI.getSaltoMkeyData(body) as Call<SaltoMkeyDataResponse?>, data) { mkeyError(it) }
        return data
    }

    open fun getSaltoSdkApiKey(): MutableLiveData<SaltoSdkApiKeyResponse> {
        val data = MutableLiveData<SaltoSdkApiKeyResponse>()
        enqueue(App.appResidentComponent.serverResidentAPI.getSaltoSdkApiKey(), data) {
            // Both errorMessage and msg get the text here, as in mkeyError, while userError sets
            // errorMessage alone.
            SaltoSdkApiKeyResponse().apply { errorMessage = it; msg = it }
        }
        return data
    }

    open fun registerUserOnSalto(body: SaltoCreateUserRequest): MutableLiveData<SaltoCreateUserResponse> {
        val data = MutableLiveData<SaltoCreateUserResponse>()
        enqueue(App.appResidentComponent.serverResidentAPI.registerSaltoUser(body), data) { userError(it) }
        return data
    }

    open fun resendVerificationLink(): MutableLiveData<SaltoCreateUserResponse> {
        val data = MutableLiveData<SaltoCreateUserResponse>()
        enqueue(App.appResidentComponent.serverResidentAPI.resendSaltoVerification(), data) { userError(it) }
        return data
    }

    fun cancelOngoingRequest() {
        // Clearing the field after cancelling makes a second cancelOngoingRequest a no-op.
        ongoingCall?.cancel()
        ongoingCall = null
    }

    private fun mkeyError(message: String) = SaltoMkeyDataResponse().apply { errorMessage = message; msg = message }

    private fun userError(message: String) = SaltoCreateUserResponse().apply { errorMessage = message }
}
