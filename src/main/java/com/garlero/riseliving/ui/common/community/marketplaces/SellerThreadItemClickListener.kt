/*
 * Row click handler for the seller chat list that opens the chat thread at the clicked position
 * with that seller's name.
 */
package com.garlero.riseliving.ui.common.community.marketplaces

import com.garlero.riseliving.interfaces.OnItemClickListener
import com.garlero.riseliving.ui.resident.helper.coments.ChatSeller

internal class SellerThreadItemClickListener(
    private val fragment: MarketPlaceDetailFragment
) : OnItemClickListener {
    override fun onClick(position: Int) {
        // An out-of-range position, such as -1, is ignored.
        if (position in fragment.chatList.indices) {
            fragment.openContactSeller(
                (fragment.chatList[position] as ChatSeller).newsCommentId,
                (fragment.chatList[position] as ChatSeller).username
            )
        }
    }
}
