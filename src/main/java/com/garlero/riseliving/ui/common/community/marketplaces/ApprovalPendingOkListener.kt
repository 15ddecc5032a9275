package com.garlero.riseliving.ui.common.community.marketplaces

import android.content.DialogInterface
import com.garlero.riseliving.models.common.community.newsfeed.NewsFeedItem

// Dialog button: dismisses, hands the item to the shared view model and goes back.
class ApprovalPendingOkListener(
    val fragment: AddMarketPlaceFragment,
    val item: NewsFeedItem,
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        // The item goes to the shared view model before going back, so the previous screen can
        // read it.
        fragment.marketPlaceShareViewModel
            .setMarketPlaceItem(item)
        fragment.activity?.onBackPressed()
    }
}
