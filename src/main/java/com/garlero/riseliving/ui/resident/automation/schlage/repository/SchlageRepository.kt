/*
 * Each Schlage server call is wrapped in a LiveData. enqueue creates it already holding a loading
 * Resource, hands the call to ApiHelper, and later sets success with the body or error with the
 * error model's msg. Every public method builds one call from the server API and returns that
 * LiveData, so a caller observes it until a non-loading value arrives. Calls given a tag are kept
 * in ongoingCalls, which lets cancelRequest cancel them by that tag.
 */
package com.garlero.riseliving.ui.resident.automation.schlage.repository

import androidx.lifecycle.MutableLiveData
import com.garlero.riseliving.App
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.network.Resource
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.resident.automation.schlage.model.SchlageConfigResponse
import com.garlero.riseliving.ui.resident.automation.schlage.model.SchlageCredentialResponse
import com.garlero.riseliving.ui.resident.automation.schlage.model.SchlageDeviceResponse
import com.garlero.riseliving.ui.resident.automation.schlage.staff.SchlageLockActionResponse
import retrofit2.Call

/** Schlage calls of the API; each LiveData goes loading -> success / error. */
open class SchlageRepository {

    /**
     * Keyed by tag. A second request with the same tag replaces the map entry without cancelling
     * the earlier call.
     */
    private val ongoingCalls = HashMap<String, Call<*>>()

    private fun <T> enqueue(call: Call<T>, tag: String? = null): MutableLiveData<Resource<T?>> {
        // Starting at loading means observers that skip LOADING wait for the real result.
        val data = MutableLiveData<Resource<T?>>(Resource.loading(null))
        tag?.let { ongoingCalls[it] = call }
        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<T> {
            override fun onFailure(call: Call<T>?, model: ErrorModel?, isRetryable: Boolean) {
                // A cancelled call sets nothing, so its LiveData keeps the loading value.
                if (call?.isCanceled == true) return
                data.value = Resource.error(model?.msg, null)
            }

            override fun onResponse(response: T?) {
                data.value = Resource.success(response)
            }
        })
        return data
    }

    /**
     * Read from App.appComponent on each access, not stored.
     */
    private val api get() = App.appComponent.serverAPI

    fun getConfig(): MutableLiveData<Resource<SchlageConfigResponse?>> = enqueue(api.getSchlageConfig())

    fun generateCredentials(): MutableLiveData<Resource<SchlageCredentialResponse?>> = enqueue(api.generateSchlageCredentials())

    fun enrollDevice(): MutableLiveData<Resource<SchlageCredentialResponse?>> = enqueue(api.enrollSchlageDevice())

    fun fetchRights(): MutableLiveData<Resource<SchlageCredentialResponse?>> = enqueue(api.getSchlageRights())

    fun fetchPayloads(): MutableLiveData<Resource<SchlageCredentialResponse?>> = enqueue(api.getSchlagePayloads())

    fun revokeCredentials(): MutableLiveData<Resource<SchlageCredentialResponse?>> = enqueue(api.revokeSchlageCredentials())

    /**
     * Door type 2 means unit doors and 1 means common doors; isReader becomes 1 or 0. For example,
     * unit readers on page 3 send (2, 3, search, 1).
     */
    fun getDevices(isUnitDoors: Boolean, page: Int, search: String?, isReader: Boolean, tag: String): MutableLiveData<Resource<SchlageDeviceResponse?>> =
        enqueue(api.getSchlageDevices(if (isUnitDoors) 2 else 1, page, search, if (isReader) 1 else 0), tag)

    fun unlockDevice(deviceId: String): MutableLiveData<Resource<SchlageLockActionResponse?>> = enqueue(api.unlockSchlageDevice(deviceId))

    /**
     * An unknown or already removed tag does nothing.
     */
    fun cancelRequest(tag: String) {
        ongoingCalls.remove(tag)?.cancel()
    }
}
