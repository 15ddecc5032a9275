/*
 * Positive-button handler for the delete confirmation dialog: it closes the dialog, then requests
 * deletion of the listing the fragment shows.
 */
package com.garlero.riseliving.ui.common.community.marketplaces

import android.content.DialogInterface

internal class DeleteMarketPlaceConfirmListener(
    private val fragment: MarketPlaceDetailFragment
) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        di.dismiss()
        fragment.newsFeedViewModel.deleteNewsFeed(fragment.marketPlaceId)
    }
}
