/*
 * Handles a new messaging token. Unless the stored token already matches and no update is forced,
 * it hands the token to DallanexHelper and sends an UpdateTokenRequest with device details to the
 * server with retries. The stored token changes only when TokenUpdateResponseCallback sees code
 * 200.
 */
package com.garlero.riseliving.utils

import android.content.Context
import android.os.Build

import com.garlero.riseliving.App
import com.garlero.riseliving.models.common.UpdateTokenRequest
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.ui.resident.automation.dallanex.DallanexHelper
import com.garlero.riseliving.ui.util.data.DataManager

import timber.log.Timber

class TokenUpdateCallback(
    private val dataManager: DataManager,
    private val isUpdateRequired: Boolean,
    private val context: Context
): (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        val token = p1 as String?
        Timber.d("addOnSuccessListener instanceIdResult.token: $token")
        Timber.d("addOnSuccessListener dataManager.firebaseToken: ${dataManager.firebaseToken}")
        
        // For example, with isUpdateRequired false, a stored "a" and a new "a", it returns early.
        // A stored token that is empty or null, a new "b", or isUpdateRequired true all go on.
        if (!isUpdateRequired && dataManager.firebaseToken.isNullOrEmpty().not() && dataManager.firebaseToken == token) {
            return
        }

        val dallanexHelper = DallanexHelper.getInstance(context)
        // token!! throws on a null result before any request is built.
        dallanexHelper.updateFirebaseToken(token!!)

        val serverAPI = App.appResidentComponent.serverResidentAPI
        val updateTokenRequest = UpdateTokenRequest()

        try {
            updateTokenRequest.deviceInfo.deviceToken = token
            updateTokenRequest.deviceInfo.model = Build.MODEL
            dataManager.deviceUUID?.let { updateTokenRequest.deviceInfo.uuid = it }
            dataManager.appType?.let { updateTokenRequest.appType = it }
        } catch (e: Exception) {
            Timber.d(" error ${e.message}")
        }
        val call = serverAPI.updateToken(updateTokenRequest)
        ApiHelper.enqueueWithRetry(
            call,
            TokenUpdateResponseCallback(
                dataManager,
                updateTokenRequest
            )
        )

    }
}
