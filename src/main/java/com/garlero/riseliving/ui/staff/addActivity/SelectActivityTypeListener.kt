/*
 * Applies the type chosen in PickerTypeActivityFragment. It shows the chosen text and compares it
 * with the localized incident string: a match sets typeActivity to 1 and shows the incident
 * fields, and any other value sets 0 and restores the normal layout.
 */
package com.garlero.riseliving.ui.staff.addActivity

import com.garlero.riseliving.R

class SelectActivityTypeListener(private val activity: ActivityAddActivity) : PickerTypeActivityFragment.FragmentListener {
    override fun onSetValue(value: String) {
        activity.binding.tvActivityType.text = value
        if (value == activity.resources?.getString(R.string.activity_incident)) {
            activity.switchToIncident()
            activity.typeActivity = 1
        } else {
            activity.typeActivity = 0
            activity.switchToNormal()
        }
    }
}
