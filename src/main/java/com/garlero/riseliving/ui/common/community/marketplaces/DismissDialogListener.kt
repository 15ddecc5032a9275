/*
 * Dialog button handler that only dismisses its dialog; the button index is ignored.
 */
package com.garlero.riseliving.ui.common.community.marketplaces

import android.content.DialogInterface

internal class DismissDialogListener : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        di.dismiss()
    }
}
