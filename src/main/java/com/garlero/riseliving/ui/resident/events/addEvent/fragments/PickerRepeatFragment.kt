/*
 * Shows a bottom sheet with a picker whose positions run from firstPosition to firstPosition plus
 * the number of values minus one, each position labelled by its value. The bundle built by
 * pickerArguments is read back in onViewCreated, and subclasses such as
 * PickerHowLongRepeatFragment build their instances with it. The listener is not part of the
 * bundle, so it must be set separately through setListener.
 */
package com.garlero.riseliving.ui.resident.events.addEvent.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.garlero.riseliving.databinding.FragmentTypeTaskBinding
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * The new event's repeat pickers: how the event repeats, or the unit of a custom repeat. The
 * values show from position firstPosition on; Set hands the value and its position to the listener.
 */
open class PickerRepeatFragment : BottomSheetDialogFragment() {

    private var binding: FragmentTypeTaskBinding? = null
    /**
     * Held only in this field, not in the arguments, so a sheet recreated by the system has no
     * listener and Set then only dismisses.
     */
    private var listener: FragmentListener? = null

    interface FragmentListener {
        fun onSetValue(value: String, position: Int)
    }

    fun setListener(listener: FragmentListener) {
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentTypeTaskBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val values = arguments?.getStringArrayList(VALUES).orEmpty()
        val first = arguments?.getInt(FIRST_POSITION) ?: 0
        binding?.apply {
            picker.minValue = first
            picker.maxValue = first + values.size - 1
            // Positions are offset by first. With PickerHowLongRepeatFragment's first of 1 and 30
            // texts, the range is 1 to 30 and position 5 shows texts[4].
            picker.setFormatter { values[it - first] }
            // The stored selection is clamped into the range, so an out-of-range count opens on
            // the nearest end.
            picker.value = (arguments?.getInt(SELECTED) ?: first).coerceIn(first, picker.maxValue)
            btnCancel.setOnClickListener { dismiss() }
            btnSet.setOnClickListener {
                listener?.onSetValue(values[picker.value - first], picker.value)
                dismiss()
            }
        }
    }

    companion object {
        private const val VALUES = "VALUES"
        private const val FIRST_POSITION = "FIRST_POSITION"
        private const val SELECTED = "SELECTED"

        fun newInstance(values: ArrayList<String>, firstPosition: Int, selected: Int) = PickerRepeatFragment().apply {
            arguments = pickerArguments(values, firstPosition, selected)
        }

        fun pickerArguments(values: ArrayList<String>, firstPosition: Int, selected: Int) = Bundle().apply {
            putStringArrayList(VALUES, values)
            putInt(FIRST_POSITION, firstPosition)
            putInt(SELECTED, selected)
        }
    }
}
