/*
 * Reacts to a pick in the custom-repeat picker. It stores the chosen position on the activity as
 * the repeat unit and resets that unit's count to 1. It then writes the unit and count texts and
 * shows the weekday selector only for the weekly unit.
 */
package com.garlero.riseliving.ui.resident.events.addEvent

import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.visible
import com.garlero.riseliving.ui.resident.events.addEvent.fragments.PickerRepeatFragment
import com.garlero.riseliving.utils.LocaleHelper

class NewEventActivityCustomRepeatListener(private val activity: NewEventActivity) : PickerRepeatFragment.FragmentListener {

    override fun onSetValue(value: String, position: Int) {
        // Picking the unit that is already set does nothing, so a count the user chose in the
        // how-long picker is not reset to 1.
        if (activity.customRepeatType != position) {
            activity.customRepeatType = position
            activity.binding.tvCustomRepeatType.text = value
            // Weekly-only controls are hidden up front and shown again only in branch 2. Any
            // position other than 1, 2 or 3 leaves them hidden and leaves the how-long text
            // unchanged.
            activity.binding.daySelectorWeakly.gone()
            activity.binding.tvWeekRepeatSelection.gone()
            activity.binding.ivRepeatWeekDayMandatorySelection.gone()
            activity.binding.llHowLongRepeat.visible()

            // 1 = daily, 2 = weekly, 3 = monthly
            when (position) {
                1 -> {
                    activity.repeatingDays = 1
                    // The count is passed both as the plural quantity and as the format argument,
                    // so with 1 the singular form is shown.
                    activity.binding.tvHowLongRepeat.text =
                        activity.resources.getQuantityString(R.plurals.common_days_count, activity.repeatingDays, activity.repeatingDays)
                }

                2 -> {
                    activity.repeatingWeeks = 1
                    activity.binding.tvHowLongRepeat.text =
                        activity.resources.getQuantityString(R.plurals.common_week_count, activity.repeatingWeeks, activity.repeatingWeeks).lowercase(
                            LocaleHelper.appLocale
                        )
                    activity.binding.daySelectorWeakly.visible()
                    activity.binding.tvWeekRepeatSelection.visible()
                    activity.binding.ivRepeatWeekDayMandatorySelection.visible()
                }

                3 -> {
                    activity.repeatingMonth = 1
                    activity.binding.tvHowLongRepeat.text =
                        activity.resources.getQuantityString(R.plurals.common_months_count, activity.repeatingMonth, activity.repeatingMonth)
                }
            }
        }
    }
}
