/*
 * Shows a two-value number picker labelled Normal and Incident. On Set it hands the chosen label
 * to the listener registered through setSelectActivityTypeListener, then dismisses; Cancel only
 * dismisses.
 */
package com.garlero.riseliving.ui.staff.addActivity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentTypeTaskBinding
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * The type picker of a new activity: Normal or Incident. Set hands the chosen label to the
 * listener (which tells the two apart by the label).
 */
class PickerTypeActivityFragment : BottomSheetDialogFragment() {

    /**
     * Non-null only between onCreateView and onDestroyView, so the view is not held after it is
     * destroyed.
     */
    private var binding: FragmentTypeTaskBinding? = null
    private var fragmentListener: FragmentListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentTypeTaskBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val types = arrayListOf(getString(R.string.common_normal), getString(R.string.activity_incident))
        binding?.apply {
            // Picker values are list indices, with 0 for Normal and 1 for Incident; maxValue is
            // size − 1 = 1. The formatter shows the label for each index.
            picker.minValue = 0
            picker.maxValue = types.size - 1
            picker.setFormatter { types[it] }
            btnCancel.setOnClickListener { dismiss() }
            btnSet.setOnClickListener {
                // With no listener set, Set only dismisses.
                fragmentListener?.onSetValue(types[picker.value])
                dismiss()
            }
        }
    }

    fun setSelectActivityTypeListener(listener: FragmentListener) {
        fragmentListener = listener
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    interface FragmentListener {
        fun onSetValue(value: String)
    }
}
