/*
 * Applies a comment-list result to the detail fragment. A failure shows an error message, and a
 * success rebuilds the fragment's chatList and updates the thread views. Any other value,
 * including null, is ignored. It reads and changes the fragment's chatList, binding and
 * chatSellerAdapter directly, so it shares that state with the fragment.
 */
package com.garlero.riseliving.ui.common.community.marketplaces

import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.marketplace.MarketPlaceCommentListResponse
import com.garlero.riseliving.setVisible

class CommentListResultObserver(val fragment: MarketPlaceDetailFragment) : kotlin.jvm.functions.Function1<Any?, Unit> {

    override fun invoke(response: Any?) {
        when (response) {
            is Result.Failure -> {
                // The exception message is used when present, otherwise the generic string
                // resource; if the context is also gone, displayError receives null.
                fragment.displayError(
                    response.exception.message
                        ?: fragment.context?.resources?.getString(R.string.common_something_went_wrong)
                )
            }

            is Result.Success<*> -> {
                // The cast throws ClassCastException if a success carries data of any other type.
                val list = (response.data as MarketPlaceCommentListResponse).dataList
                if (list.isNullOrEmpty()) {
                    // Only the thread list is hidden here; chatList, the conversations header and
                    // the divider keep their previous state.
                    fragment.marketPlaceDetailBinding.rvSellerThread.gone()

                } else {
                    list.let {
                        // Clearing first stops entries from an earlier result being kept alongside
                        // the new ones.
                        fragment.chatList.clear()
                        for (index in it.indices) {
                            fragment.chatList.add(fragment.createChatSellerList(it[index]))
                        }
                        // Each list element added one entry, so chatList is non-empty here and
                        // these three calls make the views visible.
                        fragment.marketPlaceDetailBinding.rvSellerThread.setVisible(!fragment.chatList.isNullOrEmpty())
                        fragment.marketPlaceDetailBinding.tvConversations.setVisible(!fragment.chatList.isNullOrEmpty())
                        fragment.marketPlaceDetailBinding.divider.setVisible(!fragment.chatList.isNullOrEmpty())
                        // Redraws the whole list, and nothing is redrawn if the adapter is still
                        // null.
                        fragment.chatSellerAdapter?.notifyDataSetChanged()
                    }
                }
            }

            else -> {}
        }
    }
}
