/*
 * A dialog button handler that only dismisses the dialog, whichever button index it receives.
 */
package com.garlero.riseliving.ui.common.community.newsfeed

import android.content.DialogInterface

class NewsFeedDetailDismissListener : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        di.dismiss()
    }
}
