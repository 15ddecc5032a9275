/*
 * Shows the RSVP-tracking and send-email rows when the switch is on and hides them when it is off,
 * then lets the activity recompute the max-count field's visibility.
 */
package com.garlero.riseliving.ui.resident.events.addEvent

import android.widget.CompoundButton
import com.garlero.riseliving.gone
import com.garlero.riseliving.visible

class NewEventActivityVisibilityCheckListener(private val activity: NewEventActivity) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(compoundButton: CompoundButton?, isChecked: Boolean) {
        if (isChecked) {
            activity.binding.llTrackRSVP.visible()
            activity.binding.llSEndEmail.visible()
        } else {
            activity.binding.llSEndEmail.gone()
            activity.binding.llTrackRSVP.gone()
        }
        // Runs after either branch, so the max-count field is updated after the rows have changed.
        activity.setRsvpTrackMaxCountVisibility()
    }
}
