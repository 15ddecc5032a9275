/*
 * Finishes a token update. On a response whose code is 200, it stores the token from the request
 * it was built with into DataManager, so later TokenUpdateCallback runs can skip an unchanged
 * token. Any other code, a null response or a failure only logs and leaves the stored token as it
 * was.
 */
package com.garlero.riseliving.utils

import com.garlero.riseliving.models.common.UpdateTokenRequest
import com.garlero.riseliving.models.common.UpdateTokenResponse
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.util.data.DataManager

import retrofit2.Call

import timber.log.Timber

class TokenUpdateResponseCallback(
    private val dataManager: DataManager,
    private val updateTokenRequest: UpdateTokenRequest
) : OnCallbackListener<UpdateTokenResponse> {
    override fun onResponse(response: UpdateTokenResponse?) {
        Timber.d("updateTokenResponse : $response")
        
        if (response != null && response.code == 200) {
            dataManager.updateFcmToken(updateTokenRequest.deviceInfo.deviceToken)
        }
    }

    override fun onFailure(call: Call<UpdateTokenResponse>?, model: ErrorModel?, shouldRetry: Boolean) {
        Timber.d("onFailure, msg: ${model?.msg}")

    }
}
