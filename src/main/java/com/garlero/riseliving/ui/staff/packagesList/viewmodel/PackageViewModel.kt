/*
 * Wraps the package server calls in two styles. getPackageList and changePackageStatus each return
 * a new LiveData, and the callback passed to ApiHelper.enqueueWithRetry fills it when the call
 * ends. The setMarked pair instead hands a PackagePickedUnPickedResponse straight to an Observer
 * the caller passes. The five Boolean LiveData fields get no values here: the list screens set and
 * observe them through this shared ViewModel. Each call builds its own result holder, so two calls
 * in a row never share state.
 */
package com.garlero.riseliving.ui.staff.packagesList.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import com.google.gson.JsonElement
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.common.packages.PackagePickedUnPickedResponse
import com.garlero.riseliving.models.staff.AddSignatureRequest
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.common.packageDetail.EmptyResponse
import com.garlero.riseliving.ui.common.packageDetail.Resource
import retrofit2.Call

/**
 * The package lists' server calls (a page of packages; marking packages picked up or not) and
 * the state the list screens share: a list has loaded, the lists must reload, the select-all
 * control and its state.
 */
class PackageViewModel : ViewModel() {

    /**
     * Public and mutable so the list screens post to and observe the same instances. None starts
     * with a value, so an observer sees nothing until a screen sets one.
     */
    val mutablePackageLoadLiveData: MutableLiveData<Boolean> = MutableLiveData()
    val mutableRefreshPackageListLiveData: MutableLiveData<Boolean> = MutableLiveData()
    val mutableShowHideSelectAll: MutableLiveData<Boolean> = MutableLiveData()
    val mutableIsSelectAllCheck: MutableLiveData<Boolean> = MutableLiveData()
    val mutableChangeSelectAllState: MutableLiveData<Boolean> = MutableLiveData()

    /** A page of packages for url (see PackageListFragment); a failed call answers null. */
    fun getPackageList(url: String): LiveData<JsonElement>? {
        val result = MutableLiveData<JsonElement>()
        ApiHelper.enqueueWithRetry(App.appComponent.serverAPI.getPackageList(url), object : OnCallbackListener<JsonElement> {
            override fun onResponse(response: JsonElement?) {
                result.value = response
            }

            // Failure posts null rather than leaving the holder empty, so the observer can tell a
            // failed load from one still running. The error model and the network flag are
            // dropped.
            override fun onFailure(call: Call<JsonElement>?, model: ErrorModel?, isNetworkError: Boolean) {
                result.value = null
            }
        })
        return result
    }

    /**
     * Picked and un-picked send the same request through the same call. Which status is set lies
     * only in the request the caller built.
     */
    fun changePackageStatusPicked(request: AddSignatureRequest): LiveData<Resource<EmptyResponse>>? =
        changePackageStatus(request)

    fun changePackageStatusUnPicked(request: AddSignatureRequest): LiveData<Resource<EmptyResponse>>? =
        changePackageStatus(request)

    private fun changePackageStatus(request: AddSignatureRequest): LiveData<Resource<EmptyResponse>> {
        // Starts in the loading state so an observer can show progress at once. The callback then
        // replaces it with a success or an error.
        val result = MutableLiveData<Resource<EmptyResponse>>(Resource.loading())
        ApiHelper.enqueueWithRetry(App.appComponent.serverAPI.changePackageStatus(request), object : OnCallbackListener<EmptyResponse> {
            override fun onResponse(response: EmptyResponse?) {
                // A null body still counts as success, with a new EmptyResponse standing in for
                // it.
                result.value = Resource.success(response ?: EmptyResponse())
            }

            override fun onFailure(call: Call<EmptyResponse>?, model: ErrorModel?, isNetworkError: Boolean) {
                result.value = Resource.error(model?.msg)
            }
        })
        return result
    }

    /**
     * Marks the packages (ids) picked up, with the recipient's signature when one was drawn;
     * observer gets a PackagePickedUnPickedResponse.
     */
    fun packagePacketSetMarkedPicked(packageIds: ArrayList<String>, observer: Observer<Any>, signatureImage: String? = null) {
        // Signed 1 marks the packages picked up. The string resource id goes back to the observer
        // as the message key.
        setMarked(packageIds, 1, R.string.package_marked_picked, observer, signatureImage)
    }

    /** Marks the packages (ids) not picked up; observer gets a PackagePickedUnPickedResponse. */
    fun packagePacketSetMarkedUnPicked(packageIds: ArrayList<String>, observer: Observer<Any>) {
        setMarked(packageIds, 0, R.string.package_marked_unpicked, observer)
    }

    /**
     * The observer is called from the callback once per call. It gets either messageKey set (the
     * resource id as text) or errorMessage set, never both.
     */
    private fun setMarked(packageIds: ArrayList<String>, signed: Int, messageId: Int, observer: Observer<Any>, signatureImage: String? = null) {
        val request = AddSignatureRequest().apply {
            this.signatureImage = signatureImage
            // A copy, so later changes to the caller's list do not alter the request.
            packageId = ArrayList(packageIds)
            addSignatureData.propertyId = App.dataManager.propertyId
            addSignatureData.signed = signed
        }
        ApiHelper.enqueueWithRetry(App.appComponent.serverAPI.changePackageStatus(request), object : OnCallbackListener<EmptyResponse> {
            override fun onResponse(response: EmptyResponse?) {
                observer.onChanged(PackagePickedUnPickedResponse().apply { messageKey = messageId.toString() })
            }

            override fun onFailure(call: Call<EmptyResponse>?, model: ErrorModel?, isNetworkError: Boolean) {
                observer.onChanged(PackagePickedUnPickedResponse().apply {
                    // The server's message when it sent one, otherwise the generic error string.
                    errorMessage = model?.msg ?: App.instance.getString(R.string.common_something_went_wrong)
                })
            }
        })
    }
}
