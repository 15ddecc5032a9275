/*
 * Stores the count picked in the how-long picker in the field for the activity's current repeat
 * unit and shows the picked text.
 */
package com.garlero.riseliving.ui.resident.events.addEvent

import com.garlero.riseliving.ui.resident.events.addEvent.fragments.PickerHowLongRepeatFragment

class NewEventActivityHowLongRepeatListener(private val activity: NewEventActivity) : PickerHowLongRepeatFragment.FragmentListener {
    override fun onSetValue(value: String, position: Int) {
        // 1 = daily, 2 = weekly, 3 = monthly
        when (activity.customRepeatType) {
            1 -> {
                activity.repeatingDays = position
            }

            2 -> {
                activity.repeatingWeeks = position
            }

            3 -> {
                activity.repeatingMonth = position
            }
        }
        activity.binding.tvHowLongRepeat.text = value
    }
}
