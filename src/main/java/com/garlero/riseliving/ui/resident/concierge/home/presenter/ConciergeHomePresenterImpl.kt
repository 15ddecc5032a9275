/*
 * Fetches one page of concierge home data and passes the outcome to the view. The request is built
 * from the app-wide API client and stored session values, then handed to ApiHelper. On either
 * outcome the load-more loader is removed before the view gets the result or the error.
 */
package com.garlero.riseliving.ui.resident.concierge.home.presenter

import com.garlero.riseliving.App
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.resident.concierge.home.model.ConciergeHomePageResponse
import com.garlero.riseliving.ui.resident.concierge.home.view.ConciergeHomeView

import retrofit2.Call

import timber.log.Timber

//**********************************************************************************************************************************
/////////////////////////////////////////////ConciergeHomePresenterImpl\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\
//**********************************************************************************************************************************
class ConciergeHomePresenterImpl(var conciergeHomeView: ConciergeHomeView) : ConciergeHomePresenter {

    override fun getConciergeHomePage(page: Int) {

        // Sends a Bearer header built from the stored auth token, the requested page, two fixed
        // values of 10, and the stored property id.
        val call = App.serverResidentAPI.getConciergeHomeResponse(
            "Bearer " + App.dataManager?.authToken, page,10,10,App.dataManager.propertyId)

        ApiHelper.enqueueWithRetry(call,
            object : OnCallbackListener<ConciergeHomePageResponse?> {
                override fun onResponse(response: ConciergeHomePageResponse?) {
                    Timber.d("getConciergeHomePage, categoryList: ${response?.conciergeHomeDataList?.size}")

                    // The loader is removed before the data is handed over, on both the success
                    // and failure paths, so it does not stay on screen.
                    conciergeHomeView.removeLoadMoreLoader()
                    // The response can be null, and it is passed on unchecked.
                    conciergeHomeView.onConciergeResponse(response)
                }


                override fun onFailure(
                    call: Call<ConciergeHomePageResponse?>?,
                    model: ErrorModel?,
                    canRetry: Boolean,
                ) {
                    // The error model and the canRetry flag are ignored here; the view only learns
                    // that loading failed.
                    conciergeHomeView.removeLoadMoreLoader()
                    conciergeHomeView.onLoadError()
                }
            })
    }
}
