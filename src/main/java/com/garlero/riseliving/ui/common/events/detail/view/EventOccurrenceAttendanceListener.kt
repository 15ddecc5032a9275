/*
 * Confirm action for an occurrence's attendance dialog. It passes true when the selected
 * occurrence's isRsvp is false, and false otherwise, including when no occurrence is selected.
 */
package com.garlero.riseliving.ui.common.events.detail.view

import com.garlero.riseliving.ui.common.dialogs.ActionAlertDialog

class EventOccurrenceAttendanceListener(private val fragment : EventDetailsFragment) : ActionAlertDialog.OnActionClickListener {
    override fun onActionClick() {
        fragment.updateEventOccurrenceAttendanceStatus(fragment.currentSelectedOccurrence?.isRsvp == false)
    }
}
