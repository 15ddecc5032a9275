/*
 * Declares the suspend operations behind the Blubox door feature: logging in or refreshing a
 * login, syncing person cards, starting a scan, generating and transferring credentials, and
 * fetching stored login details. Every call except the scan returns a Result, so callers branch on
 * success or failure.
 */
package com.garlero.riseliving.ui.resident.automation.blubox.repository

import com.tordafen.BluIDSDK.models.LoginResponse
import com.tordafen.BluIDSDK.models.SyncPersonCardsResponse
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.resident.automation.blubox.model.BluBoxDeviceInformation
import com.garlero.riseliving.ui.resident.automation.blubox.model.BluBoxLoginDetailResponse
import com.garlero.riseliving.ui.resident.automation.blubox.model.GenerateCredentialResponse

interface IBluboxRepository {
    suspend fun bluboxLogin(username: String, password: String): Result<LoginResponse>
    suspend fun refreshLogin(): Result<LoginResponse>
    suspend fun syncPersonCard(): Result<SyncPersonCardsResponse>
    /**
     * Returns nothing, so a caller gets no success or failure value from starting the scan.
     */
    suspend fun startScanService(context: BaseActivity)
    suspend fun generateCredential(): Result<GenerateCredentialResponse>
    suspend fun transferCredentials(info: BluBoxDeviceInformation): Result<BluBoxDeviceInformation>
    suspend fun getBluBoxLoginCredentials(): Result<BluBoxLoginDetailResponse>
}
