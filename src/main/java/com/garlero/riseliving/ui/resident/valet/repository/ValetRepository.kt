/*
 * Sends the resident's valet calls (create, list, assignment categories, cancel, details) through
 * ServerResidentAPI and hands each result back as a new MutableLiveData. Every method builds its
 * call, passes it to ApiHelper.enqueueWithRetry and returns the LiveData at once, before any reply
 * arrives; the callback fills it in later, so callers must observe it rather than read it right
 * away. A null body or a failure becomes an empty response object whose errorMessage holds the
 * server's msg or a generic string, so observers check errorMessage instead of expecting a null
 * value.
 */
package com.garlero.riseliving.ui.resident.valet.repository

import androidx.lifecycle.MutableLiveData

import com.garlero.riseliving.R
import com.garlero.riseliving.ResourceProvider
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.resident.valet.AddValetRequest
import com.garlero.riseliving.models.resident.valet.AddValetResponse
import com.garlero.riseliving.models.resident.valet.ResidentCancelValetRequest
import com.garlero.riseliving.models.resident.valet.ResidentCancelValetResponse
import com.garlero.riseliving.models.resident.valet.ResidentValetDetailsRequest
import com.garlero.riseliving.models.resident.valet.ResidentValetDetailsResponse
import com.garlero.riseliving.network.ServerResidentAPI
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.resident.valet.model.Assignments
import com.garlero.riseliving.ui.resident.valet.model.ValetAssignmentsCategoryResponse
import com.garlero.riseliving.ui.resident.valet.model.ValetListResponse
import com.garlero.riseliving.ui.util.data.DataManager

import javax.inject.Inject

import retrofit2.Call

/**
 * The injected AddValetRequest is one object held by this repository and reused for every create
 * call, not built fresh per call.
 */
class ValetRepository @Inject constructor(
    val serverResidentAPI: ServerResidentAPI,
    val dataManager: DataManager, val addValetRequest: AddValetRequest
) {

    /**
     * Fills the shared request from the DataManager session plus the caller's arguments, sends it,
     * and returns LiveData that receives either the server response or an error-carrying
     * AddValetResponse.
     */
    fun addValetRequest(
        minutes: Int,
        message: String?,
        assignments: Assignments?
    ): MutableLiveData<AddValetResponse> {
        // Every field is written on each call, including a null message or assignments, so values
        // from an earlier request do not carry over into this one.
        addValetRequest.units_id = dataManager.unitsId
        addValetRequest.users_id = dataManager.userId
        // notifyId gets the same userId as users_id.
        addValetRequest.notifyId = dataManager.userId
        addValetRequest.property_id = dataManager.propertyId
        // The API takes minutes as text, so 15 is sent as "15".
        addValetRequest.minutes = minutes.toString()
        addValetRequest.message = message
        addValetRequest.firstname = dataManager.firstName
        addValetRequest.lastname = dataManager.lastName
        addValetRequest.userTypeId = dataManager.userType
        addValetRequest.assignmentService = assignments
        // A new LiveData per call means two calls never share a result stream.
        val data = MutableLiveData<AddValetResponse>()
        val call = serverResidentAPI.addValetRequest(addValetRequest)

        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<AddValetResponse> {

            override fun onResponse(response: AddValetResponse?) {
                // Any non-null body is passed through as is, even if its own fields report a
                // server-side problem.
                if (response != null) {
                    data.value = response
                } else {
                    data.value = AddValetResponse().apply {
                        errorMessage = ResourceProvider.getString(R.string.common_unexpected_error)
                    }
                }
            }

            // shouldRetry is not read here, so this always posts a final error value; the message
            // prefers the ErrorModel's msg and falls back to the generic string when the model or
            // its msg is null.
            override fun onFailure(call: Call<AddValetResponse>?, model: ErrorModel?, shouldRetry: Boolean) {
                data.value = AddValetResponse().apply {
                    errorMessage = model?.msg ?: ResourceProvider.getString(R.string.common_unexpected_error)
                }
            }
        })
        return data
    }

    /**
     * Takes no arguments; the request carries no ids from DataManager.
     */
    fun getValetRequestList(): MutableLiveData<ValetListResponse> {
        val data = MutableLiveData<ValetListResponse>()
        val call = serverResidentAPI.getValetRequestListing()

        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<ValetListResponse> {

            override fun onResponse(response: ValetListResponse?) {
                // Stricter than the create, cancel and detail paths: a body whose data is null is
                // treated as an error too, so observers can rely on data being present whenever
                // errorMessage is unset.
                if (response?.data != null) {
                    data.value = response
                } else {
                    data.value = ValetListResponse().apply {
                        errorMessage = ResourceProvider.getString(R.string.common_unexpected_error)
                    }
                }
            }

            override fun onFailure(call: Call<ValetListResponse>?, model: ErrorModel?, shouldRetry: Boolean) {
                data.value = ValetListResponse().apply {
                    errorMessage = model?.msg ?: ResourceProvider.getString(R.string.common_unexpected_error)
                }
            }
        })
        return data
    }

    fun getValetAssignmentCategories(): MutableLiveData<ValetAssignmentsCategoryResponse> {
        val data = MutableLiveData<ValetAssignmentsCategoryResponse>()
        // Categories are fetched for the category id stored in DataManager, so that value must be
        // set before this is called.
        val call = serverResidentAPI.getValetAssignmentCategories(dataManager.valetAssignmentCategoryId)

        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<ValetAssignmentsCategoryResponse> {

            override fun onResponse(response: ValetAssignmentsCategoryResponse?) {
                // As with the list, a missing data field is reported with the generic error
                // message.
                if (response?.data != null) {
                    data.value = response
                } else {
                    data.value = ValetAssignmentsCategoryResponse().apply {
                        errorMessage = ResourceProvider.getString(R.string.common_unexpected_error)
                    }
                }
            }

            override fun onFailure(call: Call<ValetAssignmentsCategoryResponse>?, model: ErrorModel?, shouldRetry: Boolean) {
                data.value = ValetAssignmentsCategoryResponse().apply {
                    errorMessage = model?.msg ?: ResourceProvider.getString(R.string.common_unexpected_error)
                }
            }
        })
        return data
    }

    /**
     * Builds a fresh ResidentCancelValetRequest on each call, unlike the shared add request, and
     * sends it with the given id, which is passed on unchanged even when null.
     */
    fun cancelValetRequest(cancellationId: String?): MutableLiveData<ResidentCancelValetResponse> {
        val data = MutableLiveData<ResidentCancelValetResponse>()
        val residentCancelValetRequest = ResidentCancelValetRequest()
        // requestToCancel is always true; the id chooses which request is cancelled.
        residentCancelValetRequest.requestToCancel = true
        val call =
            serverResidentAPI.cancelValetRequest(cancellationId, residentCancelValetRequest)

        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<ResidentCancelValetResponse> {

            override fun onResponse(response: ResidentCancelValetResponse?) {
                if (response != null) {
                    data.value = response
                } else {
                    data.value = ResidentCancelValetResponse().apply {
                        errorMessage = ResourceProvider.getString(R.string.common_unexpected_error)
                    }
                }
            }

            override fun onFailure(call: Call<ResidentCancelValetResponse>?, model: ErrorModel?, shouldRetry: Boolean) {
                data.value = ResidentCancelValetResponse().apply {
                    errorMessage = model?.msg ?: ResourceProvider.getString(R.string.common_unexpected_error)
                }
            }
        })
        return data
    }

    /**
     * The caller builds and owns the details request; it is sent unchanged.
     */
    fun getValetDetail(valetDetailsRequest: ResidentValetDetailsRequest): MutableLiveData<ResidentValetDetailsResponse> {
        val data = MutableLiveData<ResidentValetDetailsResponse>()
        val call = serverResidentAPI.getResidentValetDetails(valetDetailsRequest)

        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<ResidentValetDetailsResponse> {

            override fun onResponse(response: ResidentValetDetailsResponse?) {
                // Only a null body is turned into an error here; a body with empty fields is
                // passed through.
                if (response != null) {
                    data.value = response
                } else {
                    data.value = ResidentValetDetailsResponse().apply {
                        errorMessage = ResourceProvider.getString(R.string.common_unexpected_error)
                    }
                }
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
