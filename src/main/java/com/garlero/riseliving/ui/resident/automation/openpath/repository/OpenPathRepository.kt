package com.garlero.riseliving.ui.resident.automation.openpath.repository

import androidx.lifecycle.MutableLiveData
import com.garlero.riseliving.App
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.common.mobilekey.openpath.AddOpenPathUserResponse
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import retrofit2.Call

/**
 * OpenPath calls of the resident API: the OpenPath user of this device's endpoint, the setup
 * token the SDK provisions with, and the revoke of the credential. A failure posts a response
 * carrying msg.
 */
open class OpenPathRepository {

    private fun userCall(call: Call<AddOpenPathUserResponse>): MutableLiveData<AddOpenPathUserResponse> {
        val data = MutableLiveData<AddOpenPathUserResponse>()
        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<AddOpenPathUserResponse> {
            override fun onFailure(call: Call<AddOpenPathUserResponse>?, model: ErrorModel?, isRetryable: Boolean) {
                data.value = AddOpenPathUserResponse().apply { msg = model?.msg }
            }

            override fun onResponse(response: AddOpenPathUserResponse?) {
                data.value = response
            }
        })
        return data
    }

    open fun registerUserOnOpenPath(endPointId: String?) =
        userCall(App.appResidentComponent.serverResidentAPI.registerOpenPathUser(endPointId))

    open fun getOpenPathToken(endPointId: String?) =
        userCall(App.appResidentComponent.serverResidentAPI.getOpenPathSetupToken(endPointId))

    open fun revokeOpenPathCredential(endPointId: String?) =
        userCall(App.appResidentComponent.serverResidentAPI.revokeOpenPathCredential(endPointId))
}
