/*
 * Whenever the RSVP switch changes, asks the activity to recompute the visibility of the RSVP
 * max-count field, ignoring the new state.
 */
package com.garlero.riseliving.ui.resident.events.addEvent

import android.widget.CompoundButton

class NewEventActivityRsvpCheckListener(private val activity: NewEventActivity) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        activity.setRsvpTrackMaxCountVisibility()
    }
}
