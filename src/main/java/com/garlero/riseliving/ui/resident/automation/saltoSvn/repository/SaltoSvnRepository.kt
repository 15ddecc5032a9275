/*
 * Runs the Salto SVN resident API calls through ApiHelper: registration, mobile key, door list,
 * remote opening and key revoke. Each call returns a new LiveData for the caller to observe. The
 * shared enqueue helper posts the server answer as it comes. On failure it posts a fresh response
 * of the same type whose msg holds the server message or the generic unexpected-error text. A
 * failure is therefore told apart by the response's content, not by a missing value.
 */
package com.garlero.riseliving.ui.resident.automation.saltoSvn.repository

import androidx.lifecycle.MutableLiveData
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.ResourceProvider
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.resident.automation.saltoSvn.model.SaltoSvnDoorOpenResponse
import com.garlero.riseliving.ui.resident.automation.saltoSvn.model.SaltoSvnDoorResponse
import com.garlero.riseliving.ui.resident.automation.saltoSvn.model.SaltoSvnMKeyDataResponse
import com.garlero.riseliving.ui.resident.automation.saltoSvn.model.SaltoSvnRegistrationResponse
import retrofit2.Call

/**
 * Salto SVN calls of the resident API; a failure posts a response with the error as msg.
 */
open class SaltoSvnRepository {

    /**
     * No call is kept here, so none of these requests can be cancelled through this repository.
     */
    private fun <T> enqueue(call: Call<T>, data: MutableLiveData<T>, onError: (String) -> T) {
        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<T> {
            override fun onFailure(call: Call<T>?, model: ErrorModel?, isRetryable: Boolean) {
                // msg falls back to the generic error text when the error model or its msg is
                // null.
                data.value = onError(model?.msg ?: ResourceProvider.getString(R.string.common_unexpected_error))
            }

            override fun onResponse(response: T?) {
                data.value = response
            }
        })
    }

    open fun registerUser(): MutableLiveData<SaltoSvnRegistrationResponse> {
        val data = MutableLiveData<SaltoSvnRegistrationResponse>()
        enqueue(App.appResidentComponent.serverResidentAPI.registerSaltoSvnUser(), data) {
            SaltoSvnRegistrationResponse().apply { msg = it }
        }
        return data
    }

    open fun getMkeyData(): MutableLiveData<SaltoSvnMKeyDataResponse> {
        val data = MutableLiveData<SaltoSvnMKeyDataResponse>()
        enqueue(App.appResidentComponent.serverResidentAPI.getSaltoSvnMkeyData(), data) {
            SaltoSvnMKeyDataResponse().apply { msg = it }
        }
        return data
    }

    open fun getDoors(): MutableLiveData<SaltoSvnDoorResponse> {
        val data = MutableLiveData<SaltoSvnDoorResponse>()
        enqueue(App.appResidentComponent.serverResidentAPI.getSaltoSvnDoors(), data) {
            SaltoSvnDoorResponse().apply { msg = it }
        }
        return data
    }

    open fun openDoor(guid: String?): MutableLiveData<SaltoSvnDoorOpenResponse> {
        val data = MutableLiveData<SaltoSvnDoorOpenResponse>()
        // A null guid is sent as an empty string, so the request is still made.
        enqueue(App.appResidentComponent.serverResidentAPI.openSaltoSvnDoor(guid ?: ""), data) {
            SaltoSvnDoorOpenResponse().apply { msg = it }
        }
        return data
    }

    /**
     * The answer has the mobile key response's shape, so its code, msg and action can be read the
     * same way as after getMkeyData.
     */
    open fun revokeMkey(): MutableLiveData<SaltoSvnMKeyDataResponse> {
        val data = MutableLiveData<SaltoSvnMKeyDataResponse>()
        enqueue(App.appResidentComponent.serverResidentAPI.revokeSaltoSvnMkey(), data) {
            SaltoSvnMKeyDataResponse().apply { msg = it }
        }
        return data
    }
}
