/*
 * Presents a bottom sheet of guest actions: edit info, edit schedule, delete and cancel. Each
 * action row dismisses the sheet and then forwards the choice to the Listener, which a caller must
 * supply through setListener before the user taps; with no listener a tap only closes the sheet.
 * The isEditedOnce constructor flag removes the edit-info row.
 */
package com.garlero.riseliving.ui.resident.visitors.guestDetails.guestDetailsInfo

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentEditGuestBinding
import com.garlero.riseliving.gone

@SuppressLint("ValidFragment")
class EditGuestFragment(val isEditedOnce : Boolean) : BottomSheetDialogFragment() {

    companion object {
        const val TAG = "edit_guest"
    }
    interface Listener {
        fun onEditInfo()
        fun onEditSchedule()
        fun onDelete()
    }
    var mListener: Listener? = null
    var binding: FragmentEditGuestBinding? = null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Once the dialog shows, the sheet is set to the expanded state so every row is visible
        // without dragging; if the design_bottom_sheet view is not found, the behavior stays null
        // and nothing changes.
        dialog?.setOnShowListener { dialog ->
            val behavior: BottomSheetBehavior<View>? =
                (dialog as BottomSheetDialog).findViewById<View>(R.id.design_bottom_sheet)
                    ?.let { BottomSheetBehavior.from(it) }
            behavior?.state = BottomSheetBehavior.STATE_EXPANDED
        }
        binding = FragmentEditGuestBinding.inflate(inflater, container, false)
        context ?: return binding?.root

        return binding?.root
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

       // When true, only schedule, delete and cancel remain.
       if(isEditedOnce)
       {
           binding?.llEditInfo?.gone()
       }
        binding?.llCancel?.setOnClickListener {
           dismiss()
        }
        binding?.llEditInfo?.setOnClickListener {
            // The sheet closes first, then the listener acts.
            dismiss()
            mListener?.onEditInfo()
        }
        binding?.llEditShedule?.setOnClickListener {
            dismiss()
            mListener?.onEditSchedule()
        }
        binding?.llDelete?.setOnClickListener {
            dismiss()
            mListener?.onDelete()
        }

 }

    fun setListener(listener: Listener) {
        mListener = listener
    }
}
