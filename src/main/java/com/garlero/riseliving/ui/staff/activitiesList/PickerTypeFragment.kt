/*
 * Bottom-sheet picker for choosing between the normal and incident activity types. The 1-based
 * type passed to the constructor preselects the wheel. Set reports the chosen label and the
 * 1-based type to the listener registered through setListener, then dismisses; Cancel only
 * dismisses. Every dismissal, including the one after Set, also calls onDismissFragment. If no
 * listener is set, the choice is silently dropped.
 */
package com.garlero.riseliving.ui.staff.activitiesList

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentTypeTaskBinding

@SuppressLint("ValidFragment")
class PickerTypeFragment(val type: Int) : BottomSheetDialogFragment() {

  /**
   * Assigned in onCreateView, which runs before onViewCreated reads it.
   */
  lateinit var binding: FragmentTypeTaskBinding
  private var onPickerTypeValueSetListener: OnPickerTypeValueSetListener? = null

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    binding = FragmentTypeTaskBinding.inflate(inflater, container, false)
    return binding.root
  }

  override fun onDismiss(dialog: DialogInterface) {
    // The listener is notified before the base class finishes dismissing.
    onPickerTypeValueSetListener?.onDismissFragment()
    super.onDismiss(dialog)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    val types = arrayListOf(context?.resources?.getString(R.string.common_normal), context?.resources?.getString(R.string.activity_incident))

    binding.apply {
      picker.minValue = 0
      picker.maxValue = 1
      // Converts the 1-based type to a 0-based wheel index, e.g. type 2 gives index 1, which is
      // incident.
      picker.value = type - 1
      // Makes the wheel show label strings instead of the raw indices 0 and 1.
      picker.setFormatter { types[it] }

      btnCancel.setOnClickListener {
        dismiss()
      }

      btnSet.setOnClickListener {
        val pickedType = types.getOrNull(picker.value)
        // Adding 1 turns the index back into a type, e.g. index 0 is reported as type 1.
        onPickerTypeValueSetListener?.onSetValue(pickedType.toString(), picker.value + 1)
        dismiss()
      }
    }
  }

  fun setListener(pickerTypeValueSetListener: OnPickerTypeValueSetListener) {
    this.onPickerTypeValueSetListener = pickerTypeValueSetListener
  }

  interface OnPickerTypeValueSetListener {
    fun onSetValue(value: String,index: Int)
    fun onDismissFragment()
  }

  companion object {
    const val TAG = "PickerTypeFragment"
  }
}
