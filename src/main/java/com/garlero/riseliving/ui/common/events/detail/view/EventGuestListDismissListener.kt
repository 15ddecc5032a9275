package com.garlero.riseliving.ui.common.events.detail.view

// invoked when user closes view event guest list bottom sheet
class EventGuestListDismissListener(private val fragment : EventDetailsFragment) : EventAttendingUserFragment.OnFragmentDismissListener {
    override fun onDismissFragment() {
        // Clears the reference once the guest list sheet is closed.
        fragment.eventGuestListFragment = null
    }
}
