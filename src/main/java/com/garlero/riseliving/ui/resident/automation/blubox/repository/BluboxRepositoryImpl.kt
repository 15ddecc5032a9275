/*
 * Turns the BluID SDK's callback calls into suspend functions through sdkCall, so BluboxViewModel
 * can run the steps one after another inside one coroutine. The server call for the login details
 * is the one step that is not an SDK call; any exception it throws becomes a Failure instead of
 * escaping. Device discovery does not suspend for an answer. It registers a callback, and each
 * list the SDK reports is mapped and pushed to the constructor's onDevicesDiscovered, outside the
 * caller's flow.
 */
package com.garlero.riseliving.ui.resident.automation.blubox.repository

import android.content.Context
import com.garlero.riseliving.App
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.resident.automation.blubox.exception.BluboxApiException
import com.garlero.riseliving.ui.resident.automation.blubox.model.BluBoxDeviceInformation
import com.garlero.riseliving.ui.resident.automation.blubox.model.BluBoxLoginDetailResponse
import com.garlero.riseliving.ui.resident.automation.blubox.model.GenerateCredentialResponse
import com.garlero.riseliving.ui.util.processNetworkCall
import com.tordafen.BluIDSDK.BluIDSDK
import com.tordafen.BluIDSDK.models.BluIDSDKError
import com.tordafen.BluIDSDK.models.LoginResponse
import com.tordafen.BluIDSDK.models.SyncPersonCardsResponse
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * The BluBox steps: the login details from the app's server, then the BluID SDK's login, person
 * cards, mobile credential and readers. An SDK error comes back as a Failure with a
 * BluboxApiException; the readers that discovery finds go to onDevicesDiscovered.
 */
class BluboxRepositoryImpl(
    private val context: Context,
    private val onDevicesDiscovered: (ArrayList<BluBoxDeviceInformation>) -> Unit
) : IBluboxRepository {

    override suspend fun getBluBoxLoginCredentials(): Result<BluBoxLoginDetailResponse> = try {
        Result.Success(context.processNetworkCall(App.appComponent.serverAPI.getBluBoxLoginDetails()))
    } catch (e: Exception) {
        Result.Failure(e)
    }

    override suspend fun bluboxLogin(username: String, password: String): Result<LoginResponse> =
        sdkCall({ BluIDSDK.login(username, password, it) }) { it.error }

    override suspend fun refreshLogin(): Result<LoginResponse> = sdkCall({ BluIDSDK.refreshLogin(it) }) { it.error }

    override suspend fun syncPersonCard(): Result<SyncPersonCardsResponse> = sdkCall({ BluIDSDK.syncPersonCards(it) }) { it.error }

    override suspend fun startScanService(context: BaseActivity) {
        // Returns once discovery is started; each SDK report becomes a fresh list of deviceId and
        // name.
        BluIDSDK.startDeviceDiscovery(context) { devices ->
            onDevicesDiscovered(devices.mapTo(ArrayList()) { BluBoxDeviceInformation(it.deviceId, it.name) })
        }
    }

    /**
     * The SDK's two callback values are packed into one GenerateCredentialResponse so they fit
     * sdkCall's single-argument callback.
     */
    override suspend fun generateCredential(): Result<GenerateCredentialResponse> =
        sdkCall<GenerateCredentialResponse>({ callback ->
            BluIDSDK.generateMobileCredential { credentials, error -> callback(GenerateCredentialResponse(error, credentials)) }
        }) { it.error }

    /** Transfers the mobile credential to the reader, which opens its door. */
    override suspend fun transferCredentials(info: BluBoxDeviceInformation): Result<BluBoxDeviceInformation> =
        when (val result = sdkCall<BluIDSDKError?>({ BluIDSDK.transferMobileCredential(info.deviceId ?: "", it) }) { it }) {
            is Result.Failure -> Result.Failure(BluboxApiException(result.exception.message, (result.exception as BluboxApiException).bluBoxError, info))
            else -> Result.Success(info)
        }

    /**
     * Resumes with Failure when the error picker finds an error, and otherwise with the raw
     * response. Every Failure made here therefore carries a BluboxApiException, which
     * transferCredentials casts to. The SDK must call back exactly once: a second call makes
     * resume throw, and no call leaves the caller suspended.
     */
    private suspend fun <T> sdkCall(call: ((T) -> Unit) -> Unit, error: (T) -> BluIDSDKError?): Result<T> =
        suspendCoroutine { continuation ->
            call { response ->
                continuation.resume(error(response)?.let { Result.Failure(BluboxApiException(it.message, it)) } ?: Result.Success(response))
            }
        }
}
