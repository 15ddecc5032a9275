/*
 * Dialog button handler that dismisses its dialog; the delete confirmation uses it as its No
 * button.
 */
package com.garlero.riseliving.ui.common.community.marketplaces

import android.content.DialogInterface

internal class DismissDialogListenerAlt : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        di.dismiss()
    }
}
