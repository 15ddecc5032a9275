/*
 * Wraps the three VingCard resident API calls so that each returns a new MutableLiveData that is
 * filled once when the call ends. Every call goes through ApiHelper.enqueueWithRetry. A failure
 * becomes an empty response object whose err holds the error model's message, or null if there is
 * no model, so callers see success and failure on the same LiveData.
 */
package com.garlero.riseliving.ui.resident.automation.vingcard.repository

import androidx.lifecycle.MutableLiveData
import com.garlero.riseliving.App
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.resident.vinCard.SaveVingCardCredentialVisionLineResponse
import com.garlero.riseliving.models.resident.vinCard.VingCardInvitationCodeResponse
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import retrofit2.Call

/** VingCard calls of the resident API; a failure posts a response carrying err. */
open class VingCardRepository {

    /**
     * Shared by the invitation code and revoke calls because both answer with
     * VingCardInvitationCodeResponse.
     */
    private fun invitationCall(call: Call<VingCardInvitationCodeResponse>): MutableLiveData<VingCardInvitationCodeResponse> {
        val data = MutableLiveData<VingCardInvitationCodeResponse>()
        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<VingCardInvitationCodeResponse> {
            override fun onFailure(call: Call<VingCardInvitationCodeResponse>?, model: ErrorModel?, isRetryable: Boolean) {
                // Only err is set, so the invitation code is absent and the helper's invitation
                // observer takes its error branch and shows this message.
                data.value = VingCardInvitationCodeResponse().apply { err = model?.msg }
            }

            override fun onResponse(response: VingCardInvitationCodeResponse?) {
                // The response can be null; the helper's observers read it only through safe
                // calls.
                data.value = response
            }
        })
        // Returned before the call completes; the caller attaches its observer to this object.
        return data
    }

    open fun getVingCardInvitationCode() = invitationCall(App.appResidentComponent.serverResidentAPI.getVingCardInvitationCode())

    open fun revokeVingCardKey() = invitationCall(App.appResidentComponent.serverResidentAPI.revokeVingCardKey())

    /**
     * Kept separate from invitationCall because the response type differs; failures are handled
     * the same way.
     */
    open fun saveVingCardCredentials(): MutableLiveData<SaveVingCardCredentialVisionLineResponse> {
        val data = MutableLiveData<SaveVingCardCredentialVisionLineResponse>()
        ApiHelper.enqueueWithRetry(App.appResidentComponent.serverResidentAPI.saveVingCardCredentials(),
            object : OnCallbackListener<SaveVingCardCredentialVisionLineResponse> {
                override fun onFailure(call: Call<SaveVingCardCredentialVisionLineResponse>?, model: ErrorModel?, isRetryable: Boolean) {
                    // As above, only err is filled; the helper's save observer shows it when the
                    // code is not 200.
                    data.value = SaveVingCardCredentialVisionLineResponse().apply { err = model?.msg }
                }

                override fun onResponse(response: SaveVingCardCredentialVisionLineResponse?) {
                    data.value = response
                }
            })
        return data
    }
}
