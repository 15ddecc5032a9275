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

    open fun getHidInvitationCode(): MutableLiveData<HidInvitationCodeResponse> {
        val data = MutableLiveData<HidInvitationCodeResponse>()
        ApiHelper.enqueueWithRetry(App.appResidentComponent.serverResidentAPI.getHidInvitationCode(),
            object : OnCallbackListener<HidInvitationCodeResponse> {
                override fun onFailure(call: Call<HidInvitationCodeResponse>?, model: ErrorModel?, isRetryable: Boolean) {
                    data.value = HidInvitationCodeResponse().apply { success = false; err = model?.msg }
                }

                override fun onResponse(response: HidInvitationCodeResponse?) {
                    data.value = response
                }
            })
        return data
    }

    open fun saveHidCardCode(): MutableLiveData<SaveHidCardCodeToAccessControlResponse> {
        val data = MutableLiveData<SaveHidCardCodeToAccessControlResponse>()
        ApiHelper.enqueueWithRetry(App.appResidentComponent.serverResidentAPI.saveHidCardCode(),
            object : OnCallbackListener<SaveHidCardCodeToAccessControlResponse> {
                override fun onFailure(call: Call<SaveHidCardCodeToAccessControlResponse>?, model: ErrorModel?, isRetryable: Boolean) {
                    data.value = SaveHidCardCodeToAccessControlResponse().apply { success = false; msg = model?.msg }
                }

                override fun onResponse(response: SaveHidCardCodeToAccessControlResponse?) {
                    data.value = response
                }
            })
        return data
    }

    /** Asks the server to revoke the resident's HID credential (mobile access reset). */
    open fun revokeHidKey(): MutableLiveData<HidInvitationCodeResponse> {
        val data = MutableLiveData<HidInvitationCodeResponse>()
        ApiHelper.enqueueWithRetry(App.appResidentComponent.serverResidentAPI.revokeHidKey(),
            object : OnCallbackListener<HidInvitationCodeResponse> {
                override fun onFailure(call: Call<HidInvitationCodeResponse>?, model: ErrorModel?, isRetryable: Boolean) {
                    data.value = HidInvitationCodeResponse().apply { success = false; err = model?.msg }
                }

                override fun onResponse(response: HidInvitationCodeResponse?) {
                    data.value = response
                }
            })
        return data
    }
}
