package com.garlero.riseliving.ui.resident.automation.hid.repository

import androidx.lifecycle.MutableLiveData
import com.garlero.riseliving.App
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.resident.hid.HidInvitationCodeResponse
import com.garlero.riseliving.models.resident.hid.SaveHidCardCodeToAccessControlResponse
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import retrofit2.Call

/**
 * HID calls of the resident API. A failure posts a response with success = false (and err).
 */
open class HidRepository {

    open fun getHidInvitationCode(): MutableLiveData<HidInvitationCodeResponse> =
        enqueue(App.appResidentComponent.serverResidentAPI.getHidInvitationCode()) { model ->
            HidInvitationCodeResponse().apply { success = false; err = model?.msg }
        }

    open fun saveHidCardCode(): MutableLiveData<SaveHidCardCodeToAccessControlResponse> =
        enqueue(App.appResidentComponent.serverResidentAPI.saveHidCardCode()) { model ->
            SaveHidCardCodeToAccessControlResponse().apply { success = false; msg = model?.msg }
        }

    /** Asks the server to revoke the resident's HID credential (mobile access reset). */
    open fun revokeHidKey(): MutableLiveData<HidInvitationCodeResponse> =
        enqueue(App.appResidentComponent.serverResidentAPI.revokeHidKey()) { model ->
            HidInvitationCodeResponse().apply { success = false; err = model?.msg }
        }

    /** Posts the answer, or the failure built by onFailure, to the returned live data. */
    private fun <T> enqueue(call: Call<T>, onFailure: (ErrorModel?) -> T): MutableLiveData<T> {
        val data = MutableLiveData<T>()
        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<T> {
            override fun onFailure(call: Call<T>?, model: ErrorModel?, isRetryable: Boolean) {
                data.value = onFailure(model)
            }

            override fun onResponse(response: T?) {
                data.value = response
            }
        })
        return data
    }
}
