package com.garlero.riseliving.ui.resident.valet.view

import com.garlero.riseliving.ui.common.dialogs.RetryAlertDialog

/**
 * "Try again" of a failed valet request: sends the same request again (the minutes and the
 * position of the chosen car, -1 for none).
 */
class ValetFragmentTryAgainAlertDialog(
    val fragment: ValetFragment,
    val minutes: Int,
    val assignmentPosition: Int
) : RetryAlertDialog.OnRetryClickListener {

    override fun onRetryClick() {
        fragment.addValetRequest(minutes, assignmentPosition)
    }
}
