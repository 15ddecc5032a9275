/*
 * Bottom-sheet dialog that lets the user pick one of four category labels with a number picker,
 * starting at the position passed in as index. The labels come from string resources. The picker
 * shows them through its formatter, while its value stays an index from 0 to 3. Cancel only
 * dismisses. Set reports the label and index to the listener registered through setListener, then
 * dismisses.
 */
package com.garlero.riseliving.ui.staff.addActivity

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentCategoryPickerBinding

@SuppressLint("ValidFragment")
class PickerCategoryfragment(val index: Int): BottomSheetDialogFragment() {

    companion object {
        const val TAG = "PickerCategoryfragment"
    }

    private var binding: FragmentCategoryPickerBinding? = null

    private var fragmentListener: PickerCategoryfragment.FragmentListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentCategoryPickerBinding.inflate(inflater, container, false)
        if (context == null) return binding?.root
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A label is null if there is no context when the view is created.
        val listValue = arrayListOf(context?.resources?.getString(R.string.activity_property_damage), context?.resources?.getString(R.string.activity_general_liability), context?.resources?.getString(R.string.activity_employee_sickness), context?.resources?.getString(R.string.common_other))
        binding?.picker?.minValue = 0
        // Four labels give the range 0..3, so the picker value can index listValue directly.
        binding?.picker?.maxValue = listValue.size - 1
        binding?.picker?.setFormatter { index -> listValue[index] }
        binding?.picker?.value = index
        binding?.btnCancel?.setOnClickListener {
            dismiss()
        }
        binding?.btnSet?.setOnClickListener {
            // If the binding is gone, the position falls back to 0, and a null label is sent as an
            // empty string. Without a listener set, nothing is reported but the dialog still
            // closes.
            fragmentListener?.onSetValue(listValue[binding?.picker?.value ?: 0] ?: "",binding?.picker?.value ?: 0)
            dismiss()
        }
    }

    fun setListener(listener: PickerCategoryfragment.FragmentListener) {
        fragmentListener = listener
    }

    interface FragmentListener {
        fun onSetValue(pickerValue: String, position: Int)
    }
}
