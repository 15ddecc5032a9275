/*
 * Handles one incoming comment by converting it with the fragment's createChatSellerList and
 * passing the result to updateSellerChatList.
 */
package com.garlero.riseliving.ui.common.community.marketplaces

import com.garlero.riseliving.models.common.marketplace.MarketPlaceCommentData

class CommentDataObserver(val fragment: MarketPlaceDetailFragment) : kotlin.jvm.functions.Function1<MarketPlaceCommentData, Unit> {
    override fun invoke(chatMessage: MarketPlaceCommentData) {
        chatMessage.let {
            // A comment whose id is null or empty is dropped without touching the fragment.
            if (!it.id.isNullOrEmpty()) {
                fragment.updateSellerChatList(fragment.createChatSellerList(it))
            }
        }
    }
}
