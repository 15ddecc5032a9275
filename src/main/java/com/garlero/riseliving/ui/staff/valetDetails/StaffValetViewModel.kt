package com.garlero.riseliving.ui.staff.valetDetails

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.ResourceProvider
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.resident.valet.ResidentValetDetailsResponse
import com.garlero.riseliving.models.staff.valet.CompleteValetRequest
import com.garlero.riseliving.network.ServerAPI
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.resident.valet.model.ValetListResponse
import retrofit2.Call

/**
 * The staff valet screens' calls (the valet requests of the user's properties, one request, marking
 * one ready); as ValetRepository does for the resident, each returns a LiveData that receives its
 * one answer, the server's or one carrying only errorMessage.
 */
class StaffValetViewModel @JvmOverloads constructor(
    private val serverAPI: ServerAPI = App.appComponent.serverAPI,
) : ViewModel() {

    fun getValetList(): MutableLiveData<ValetListResponse> =
        answerOf(serverAPI.getStaffValetList(), ::ValetListResponse, { it.data != null }) { errorMessage = it }

    fun getValetDetails(serviceId: String?): MutableLiveData<ResidentValetDetailsResponse> =
        detailsCall(serverAPI.getStaffValetDetails(serviceId))

    fun completeValetRequest(serviceId: String?, vehicleName: String?): MutableLiveData<ResidentValetDetailsResponse> =
        detailsCall(serverAPI.completeValetRequest(serviceId, CompleteValetRequest().apply { this.vehicleName = vehicleName }))

    private fun detailsCall(call: Call<ResidentValetDetailsResponse>): MutableLiveData<ResidentValetDetailsResponse> =
        answerOf(call, ::ResidentValetDetailsResponse, { it.serviceData != null }) { errorMessage = it }

    /**
     * Starts call; the LiveData receives the server's answer when it holds what the screen reads
     * (has), else a new answer (empty) carrying only the error message (setError): the server's
     * message of a failure, or the unexpected-error text.
     */
    private fun <T> answerOf(call: Call<T>, empty: () -> T, has: (T) -> Boolean, setError: T.(String?) -> Unit): MutableLiveData<T> {
        val data = MutableLiveData<T>()
        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<T> {
            override fun onResponse(response: T?) {
                data.value = response?.takeIf(has)
                    ?: empty().apply { setError(ResourceProvider.getString(R.string.common_unexpected_error)) }
            }

            override fun onFailure(call: Call<T>?, model: ErrorModel?, shouldRetry: Boolean) {
                data.value = empty().apply {
                    setError(model?.msg ?: ResourceProvider.getString(R.string.common_unexpected_error))
                }
            }
        })
        return data
    }
}
