/*
 * Fetches the additional package list from the given url and reports it as a Resource LiveData:
 * loading at once, then success with the answer or an error with the server's message. Each call
 * starts its own request and returns a new LiveData, so calls share nothing.
 */
package com.garlero.riseliving.ui.staff.packageDetails.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.garlero.riseliving.App
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.common.packageDetail.AdditionalPackageListResponse
import com.garlero.riseliving.ui.common.packageDetail.Resource
import retrofit2.Call

/** The resident's other unsigned packages that the detail offers to sign off together. */
class PackageAdditionalViewModel : ViewModel() {

    /**
     * Declared nullable, yet it always returns the LiveData it creates; observing it yields the
     * single answer.
     */
    fun getAdditionalPackageList(url: String): LiveData<Resource<AdditionalPackageListResponse>>? {
        val result = MutableLiveData<Resource<AdditionalPackageListResponse>>(Resource.loading())
        ApiHelper.enqueueWithRetry(App.appComponent.serverAPI.getAdditionalPackageList(url), object : OnCallbackListener<AdditionalPackageListResponse> {
            override fun onResponse(response: AdditionalPackageListResponse?) {
                // A null body still counts as success and carries null data.
                result.value = Resource.success(response)
            }

            override fun onFailure(call: Call<AdditionalPackageListResponse>?, model: ErrorModel?, isNetworkError: Boolean) {
                // A null error model gives an error with a null message.
                result.value = Resource.error(model?.msg)
            }
        })
        return result
    }
}
