/*
 * Holds the offer list as one shared LiveData that both renewal screens see, because both get the
 * activity-scoped instance. getOffers replaces its value once per request. acceptOffer instead
 * returns a new LiveData for each call. selectedOffer carries the tapped offer from the list to
 * the details screen.
 */
package com.garlero.riseliving.ui.resident.leaseRenewal.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.ResourceProvider
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.network.ServerResidentAPI
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.resident.leaseRenewal.model.LeaseOffers
import com.garlero.riseliving.ui.resident.leaseRenewal.model.LeaseSubmitResponse
import com.garlero.riseliving.ui.resident.leaseRenewal.model.RenewalOfferListResponse
import retrofit2.Call

/** The renewal offers, the one the resident opened, and her acceptance of it. */
class LeaseRenewalViewModel @JvmOverloads constructor(
    private val serverResidentAPI: ServerResidentAPI = App.serverResidentAPI,
) : ViewModel() {

    /**
     * Always gets a value, even on failure, so the observer can hide its spinner and end any
     * refresh.
     */
    val offerList = MutableLiveData<RenewalOfferListResponse>()
    var selectedOffer: LeaseOffers? = null

    fun getOffers() {
        ApiHelper.enqueueWithRetry(serverResidentAPI.getLeaseRenewalOffers(), object : OnCallbackListener<RenewalOfferListResponse> {
            override fun onResponse(response: RenewalOfferListResponse?) {
                // A null body becomes an empty response, which the list shows as "no offers".
                offerList.value = response ?: RenewalOfferListResponse()
            }

            override fun onFailure(call: Call<RenewalOfferListResponse>?, model: ErrorModel?, isNetworkError: Boolean) {
                // The server's msg and code are copied over; with a null model both stay null, and
                // the list then shows an empty result.
                offerList.value = RenewalOfferListResponse().apply {
                    errorMessage = model?.msg
                    errorCode = model?.code
                }
            }
        })
    }

    /** The answer, once it comes. */
    fun acceptOffer(offerId: String): MutableLiveData<LeaseSubmitResponse> {
        // A new LiveData for each call, so each Accept tap observes only its own answer.
        val leaseSubmit = MutableLiveData<LeaseSubmitResponse>()
        ApiHelper.enqueueWithRetry(serverResidentAPI.acceptLeaseRenewalOffer(offerId), object : OnCallbackListener<LeaseSubmitResponse> {
            override fun onResponse(response: LeaseSubmitResponse?) {
                // A null body becomes a response with no errorMessage, which the details screen
                // treats as success.
                leaseSubmit.value = response ?: LeaseSubmitResponse()
            }

            override fun onFailure(call: Call<LeaseSubmitResponse>?, model: ErrorModel?, isNetworkError: Boolean) {
                leaseSubmit.value = LeaseSubmitResponse().apply {
                    // Falls back to the common unexpected-error text, so a failure never reaches
                    // the screen with an empty message.
                    errorMessage = model?.msg ?: ResourceProvider.getString(R.string.common_unexpected_error)
                }
            }
        })
        return leaseSubmit
    }
}
