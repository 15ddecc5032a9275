/*
 * Switches the start and end date labels between the all-day text and the timed text held by the
 * activity's date picker controller, following the all-day switch.
 */
package com.garlero.riseliving.ui.resident.events.addEvent

import android.widget.CompoundButton

class NewEventActivityDateCheckListener(private val activity: NewEventActivity) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        if (isChecked) {
            // If the controller is null, each label is given null and so shows no text.
            activity.binding.tvStartDate.text = activity.timeDatePickerController?.startDateViewAllDay
            activity.binding.tvEndDate.text = activity.timeDatePickerController?.endtDateViewAllDay
        } else {
            activity.binding.tvStartDate.text = activity.timeDatePickerController?.startDateView
            activity.binding.tvEndDate.text = activity.timeDatePickerController?.endtDateView
        }
    }
}
