/*
 * Shows a bottom sheet with a number picker whose positions 0 and 1 display the localized high and
 * low labels through a formatter. setListener must be called before Set is tapped, or the choice
 * goes nowhere while the sheet still closes. Cancel closes the sheet without calling the listener.
 */
package com.garlero.riseliving.ui.staff.taskManager.addTask.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentTypeTaskBinding
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * The task form's priority picker: high (1) or low (2). Set hands the label and the priority
 * number to the listener.
 */
class PickerPriorityFragment : BottomSheetDialogFragment() {

    private var binding: FragmentTypeTaskBinding? = null
    /**
     * Kept only in this field, so a sheet that the fragment manager recreates from saved state
     * starts with no listener.
     */
    private var listener: FragmentListener? = null

    interface FragmentListener {
        fun onSetValue(value: String, id: Int)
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
        val priorities = arrayListOf(getString(R.string.common_high), getString(R.string.common_low))
        binding?.apply {
            picker.minValue = 0
            picker.maxValue = priorities.size - 1
            // The picker holds indexes 0..size-1, so the formatter's lookup in priorities always
            // stays in range.
            picker.setFormatter { priorities[it] }
            btnCancel.setOnClickListener { dismiss() }
            btnSet.setOnClickListener {
                // The picker is zero-based and the priority one-based: 0 is high (1), 1 is low (2).
                listener?.onSetValue(priorities[picker.value], picker.value + 1)
                dismiss()
            }
        }
    }
}
