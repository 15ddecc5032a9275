/*
 * Handles the states of the detail request. Loading shows progress, success stores the returned
 * item on the fragment and draws it, and failure shows the server's message. A 404 response also
 * closes the screen two seconds later.
 */
package com.garlero.riseliving.ui.common.community.marketplaces

import android.os.Handler
import android.os.Looper

import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.community.newsfeed.CommunityPostDetailResponse
import com.garlero.riseliving.network.apiHelper.exception.ApiException


import kotlin.jvm.internal.Lambda
import kotlin.jvm.functions.Function1

/**
 * load market place item details
 */

internal class MarketPlaceDetailLoadObserver(
    private val fragment: MarketPlaceDetailFragment
) : Lambda<Unit>(1), Function1<Any, Unit> {
    override fun invoke(result: Any) {
        when (result) {
            is Result.Failure -> {
                fragment.hideProgress()
                // Only an ApiException carries an error model, so any other failure hides progress
                // and shows no message.
                val errorModel = ((result.exception as? ApiException)?.errorModel)
                errorModel?.let {
                    fragment.displayError(
                        it.msg ?: fragment.context?.resources?.getString(R.string.common_something_went_wrong)
                    )
                    if (it.responseCode == 404) {
                        // The listing is gone: the screen closes once the message has been read.
                        Handler(Looper.getMainLooper()).postDelayed({
                            // Runs on the main looper after 2000 ms, and the safe call covers an
                            // activity that is gone by then.
                            fragment.activity?.onBackPressed()
                        }, 2000)
                    }
                }
            }
            is Result.Success<*> -> {
                fragment.hideProgress()
                // The item shown is the response's data field, and a success carrying another type
                // throws here.
                val response = result.data as CommunityPostDetailResponse
                fragment.marketPlaceDetailResponse = response.data
                fragment.setMarketPlaceDetails()
            }
            Result.Loading -> {
                fragment.showProgress()
            }
            else -> Unit
        }
    }
}
