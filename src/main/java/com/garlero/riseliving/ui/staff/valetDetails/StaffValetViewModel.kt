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

    fun getValetList(): MutableLiveData<ValetListResponse> {
        val data = MutableLiveData<ValetListResponse>()
        ApiHelper.enqueueWithRetry(serverAPI.getStaffValetList(), object : OnCallbackListener<ValetListResponse> {
            override fun onResponse(response: ValetListResponse?) {
                data.value = response?.takeIf { it.data != null }
                    ?: ValetListResponse().apply { errorMessage = ResourceProvider.getString(R.string.common_unexpected_error) }
            }

            override fun onFailure(call: Call<ValetListResponse>?, model: ErrorModel?, shouldRetry: Boolean) {
                data.value = ValetListResponse().apply {
                    errorMessage = model?.msg ?: ResourceProvider.getString(R.string.common_unexpected_error)
                }
            }
        })
        return data
    }

    fun getValetDetails(serviceId: String?): MutableLiveData<ResidentValetDetailsResponse> =
        detailsCall(serverAPI.getStaffValetDetails(serviceId))

    fun completeValetRequest(serviceId: String?, vehicleName: String?): MutableLiveData<ResidentValetDetailsResponse> =
        detailsCall(serverAPI.completeValetRequest(serviceId, CompleteValetRequest().apply { this.vehicleName = vehicleName }))

    private fun detailsCall(call: Call<ResidentValetDetailsResponse>): MutableLiveData<ResidentValetDetailsResponse> {
        val data = MutableLiveData<ResidentValetDetailsResponse>()
        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<ResidentValetDetailsResponse> {
            override fun onResponse(response: ResidentValetDetailsResponse?) {
                data.value = response?.takeIf { it.serviceData != null }
                    ?: ResidentValetDetailsResponse().apply { errorMessage = ResourceProvider.getString(R.string.common_unexpected_error) }
            }

            override fun onFailure(call: Call<ResidentValetDetailsResponse>?, model: ErrorModel?, shouldRetry: Boolean) {
                data.value = ResidentValetDetailsResponse().apply {
                    errorMessage = model?.msg ?: ResourceProvider.getString(R.string.common_unexpected_error)
                }
            }
        })
        return data
    }
}
