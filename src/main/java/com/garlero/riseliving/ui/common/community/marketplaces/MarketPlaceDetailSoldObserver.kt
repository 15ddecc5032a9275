/*
 * Handles the states of the mark-as-sold request. On success it flips the listing's sold flag
 * locally, shows the server message and updates the status view. It then drops the stored copy
 * from the local database and requests a refresh of listings. A failure shows the exception
 * message or a generic fallback.
 */
package com.garlero.riseliving.ui.common.community.marketplaces

import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.community.newsfeed.NewsFeedItem
import com.garlero.riseliving.models.common.marketplace.MarketPlaceSoldStatusResponse

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda

internal class MarketPlaceDetailSoldObserver(
    private val fragment: MarketPlaceDetailFragment
) : Lambda<Unit>(1), Function1<Any, Unit> {
    override fun invoke(result: Any) {
        when (result) {
            is Result.Failure -> {
                fragment.hideProgress()
                fragment.displayError(
                    result.exception.message
                        ?: fragment.context?.resources?.getString(R.string.common_something_went_wrong)
                )
            }
            is Result.Success<*> -> {
                // The flag is toggled locally instead of being read from the response, which
                // mirrors the request that sent the opposite of the current value.
                fragment.marketPlaceDetailResponse?.isSold = !fragment.marketPlaceDetailResponse?.isSold!!
                val response = result.data as MarketPlaceSoldStatusResponse
                // displayError also serves to show the success message.
                fragment.displayError(response.message)
                fragment.setMarketPlaceStatus()

                fragment.dbHelper.removeObjectById(
                    fragment.marketPlaceId, NewsFeedItem()
                )
                fragment.updateMarketPlace(true)
                fragment.hideProgress()
            }
            Result.Loading -> {
                fragment.showProgress()
            }
            else -> Unit
        }
    }
}
