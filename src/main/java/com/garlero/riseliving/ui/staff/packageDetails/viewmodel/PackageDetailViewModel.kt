/*
 * Wraps three package-detail server calls, each the same way: a new LiveData that starts in
 * loading, a retrying enqueue, then success or an error with the server's message. Every call
 * returns its own LiveData, so an earlier result never reaches a later observer. The two
 * changePackageLocation overloads differ in request and endpoint. One sends a
 * DeliveryLocationRequest; the other sends a PackageLocationUpdateRequest for one serviceId.
 */
package com.garlero.riseliving.ui.staff.packageDetails.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.garlero.riseliving.App
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.staff.visitors.PackageLocationUpdateRequest
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.common.packageDetail.DeliveryLocationRequest
import com.garlero.riseliving.ui.common.packageDetail.EmptyResponse
import com.garlero.riseliving.ui.common.packageDetail.PackageDetailResponse
import com.garlero.riseliving.ui.common.packageDetail.Resource
import retrofit2.Call

/** The package detail's server calls: the package, where it was delivered, and its package room. */
class PackageDetailViewModel : ViewModel() {

    fun getPackageDetail(serviceId: String): LiveData<Resource<PackageDetailResponse>>? {
        val result = MutableLiveData<Resource<PackageDetailResponse>>(Resource.loading())
        ApiHelper.enqueueWithRetry(App.appComponent.serverAPI.getPackageDetail(serviceId), object : OnCallbackListener<PackageDetailResponse> {
            override fun onResponse(response: PackageDetailResponse?) {
                // A null PackageDetailResponse is passed on as successful null data, so observers
                // must check the data before use.
                result.value = Resource.success(response)
            }

            override fun onFailure(call: Call<PackageDetailResponse>?, model: ErrorModel?, isNetworkError: Boolean) {
                result.value = Resource.error(model?.msg)
            }
        })
        return result
    }

    fun changePackageLocation(request: DeliveryLocationRequest): LiveData<Resource<EmptyResponse>>? {
        val result = MutableLiveData<Resource<EmptyResponse>>(Resource.loading())
        ApiHelper.enqueueWithRetry(App.appComponent.serverAPI.changePackageLocation(request), object : OnCallbackListener<EmptyResponse> {
            override fun onResponse(response: EmptyResponse?) {
                // An empty body becomes a fresh EmptyResponse, so a success from either location
                // call always carries non-null data.
                result.value = Resource.success(response ?: EmptyResponse())
            }

            override fun onFailure(call: Call<EmptyResponse>?, model: ErrorModel?, isNetworkError: Boolean) {
                // A null error model yields an error whose message is null.
                result.value = Resource.error(model?.msg)
            }
        })
        return result
    }

    /** Moves the package to the package room of the request. */
    fun changePackageLocation(serviceId: String, request: PackageLocationUpdateRequest): LiveData<Resource<EmptyResponse>>? {
        val result = MutableLiveData<Resource<EmptyResponse>>(Resource.loading())
        // Uses the updatePackageLocation endpoint with the serviceId in the call, unlike the
        // overload above; success and error are handled the same way.
        ApiHelper.enqueueWithRetry(App.appComponent.serverAPI.updatePackageLocation(serviceId, request), object : OnCallbackListener<EmptyResponse> {
            override fun onResponse(response: EmptyResponse?) {
                result.value = Resource.success(response ?: EmptyResponse())
            }

            override fun onFailure(call: Call<EmptyResponse>?, model: ErrorModel?, isNetworkError: Boolean) {
                result.value = Resource.error(model?.msg)
            }
        })
        return result
    }
}
