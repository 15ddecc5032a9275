package com.garlero.riseliving.ui.resident.events.addEvent.fragments

import android.content.res.Resources
import androidx.annotation.PluralsRes

/**
 * How often a custom repeat comes round: every 1 to MAX_COUNT days, weeks or months (the plural
 * given). Set hands the text and the count (the position) to the listener.
 */
class PickerHowLongRepeatFragment : PickerRepeatFragment() {

    interface FragmentListener : PickerRepeatFragment.FragmentListener

    companion object {
        const val MAX_COUNT = 30

        fun newInstance(resources: Resources, @PluralsRes plural: Int, count: Int) = PickerHowLongRepeatFragment().apply {
            val texts = (1..MAX_COUNT).map { resources.getQuantityString(plural, it, it) }
            arguments = PickerRepeatFragment.pickerArguments(ArrayList(texts), 1, count)
        }
    }
}
