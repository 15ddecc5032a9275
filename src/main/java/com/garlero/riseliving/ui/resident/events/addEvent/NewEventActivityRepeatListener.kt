/*
 * Shows the chosen repeat option's text in the repeat label, then passes its picker position to
 * the activity's setRepeatMode.
 */
package com.garlero.riseliving.ui.resident.events.addEvent

import com.garlero.riseliving.ui.resident.events.addEvent.fragments.PickerRepeatFragment

class NewEventActivityRepeatListener(private val activity: NewEventActivity) : PickerRepeatFragment.FragmentListener {
    override fun onSetValue(value: String, position: Int) {
        activity.binding.tvRepeat.text = value
        activity.setRepeatMode(position)
    }
}
