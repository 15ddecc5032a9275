package com.garlero.riseliving.ui.common.community.marketplaces

import android.content.DialogInterface

// Dialog button that only dismisses the dialog.
class AddMarketPlaceDismissListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        // No navigation or item hand-off, unlike the other dialog buttons.
        dialog.dismiss()
    }
}
