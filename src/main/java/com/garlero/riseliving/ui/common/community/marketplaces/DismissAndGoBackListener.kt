/*
 * Button handler that dismisses the dialog first and then asks the hosting activity to go back. If
 * no activity is attached, only the dismissal runs.
 */
package com.garlero.riseliving.ui.common.community.marketplaces

import android.content.DialogInterface

// Dialog button: dismisses and goes back.
class DismissAndGoBackListener(
    val fragment: AddMarketPlaceFragment,
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        fragment.activity?.onBackPressed()
    }
}
