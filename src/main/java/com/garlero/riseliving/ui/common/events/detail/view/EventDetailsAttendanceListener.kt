/*
 * Handles the confirm action of an alert dialog by asking the event details fragment to update
 * attendance with false.
 */
package com.garlero.riseliving.ui.common.events.detail.view

import com.garlero.riseliving.ui.common.dialogs.ActionAlertDialog

class EventDetailsAttendanceListener(private val fragment : EventDetailsFragment) : ActionAlertDialog.OnActionClickListener {
    override fun onActionClick() {
        fragment.updateEventAttendanceStatus(false)
    }
}
