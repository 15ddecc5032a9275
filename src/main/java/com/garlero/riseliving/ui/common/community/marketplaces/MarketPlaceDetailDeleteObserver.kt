/*
 * Reacts to each state of the delete request. Loading shows progress, and failure shows the
 * exception message or a generic fallback. Success drops the listing from the local database,
 * requests a refresh of listings and leaves the screen.
 */
package com.garlero.riseliving.ui.common.community.marketplaces

import android.os.Bundle

import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.community.newsfeed.NewsFeedItem

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda

/**
 * Observes the result of a market place deletion operation.
 */

internal class MarketPlaceDetailDeleteObserver(private val fragment: MarketPlaceDetailFragment) :
    Lambda<Unit>(1), Function1<Any, Unit> {
    override fun invoke(result: Any) {
        // Progress is hidden first for every state, and the Loading branch shows it again.
        fragment.hideProgress()
        when (result) {
            is Result.Failure -> {
                fragment.displayError(
                    result.exception.message
                        ?: fragment.context?.resources?.getString(R.string.common_something_went_wrong)
                )
            }
            is Result.Success<*> -> {
                val bundle = Bundle()
                bundle.putBoolean("is_delete_item", true)
                fragment.dbHelper.removeObjectById(
                    fragment.marketPlaceId, NewsFeedItem()
                )
                // Local removal comes before the refresh and the back navigation.
                fragment.updateMarketPlace(true)
                fragment.activity?.onBackPressed()
            }
            Result.Loading -> {
                fragment.showProgress()
            }
            else -> Unit
        }
    }
}
