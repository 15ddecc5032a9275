/*
 * Receives the result of the add-to-calendar activity and sets the calendar icon on the event
 * details screen to match it.
 */
package com.garlero.riseliving.ui.common.events.detail.view

import android.app.Activity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import com.garlero.riseliving.R

class EventDetailsCalendarResultCallback(private val fragment : EventDetailsFragment) : ActivityResultCallback<ActivityResult> {
    override fun onActivityResult(result : ActivityResult) {
        // RESULT_OK shows the added icon and RESULT_CANCELED shows the add icon. Any other result
        // code, or a null binding, leaves the icon unchanged.
        if (result.resultCode == Activity.RESULT_OK) {
            fragment.binding?.ivAddEventToCalendar?.setImageResource(R.drawable.ic_added_to_calendar)
        } else if (result.resultCode == Activity.RESULT_CANCELED) {
            fragment.binding?.ivAddEventToCalendar?.setImageResource(R.drawable.ic_calendar_add)
        }
    }
}
