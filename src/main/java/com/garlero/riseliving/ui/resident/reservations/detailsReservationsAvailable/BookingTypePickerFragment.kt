/*
 * Bottom-sheet dialog that lets the user pick a single or a multi booking type and reports the
 * choice through Listener. The caller should call setListener before the sheet is tapped. Each
 * option tap calls the listener, if one is set, and then dismisses. Cancel only dismisses. The
 * sheet is forced to the expanded state each time the dialog is shown.
 */
package com.garlero.riseliving.ui.resident.reservations.detailsReservationsAvailable

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentBookingTypePickerBinding

class BookingTypePickerFragment : BottomSheetDialogFragment() {

    var binding: FragmentBookingTypePickerBinding? = null

    companion object {
        const val TAG = "booking_type_picker"
    }

    /**
     * Stays null until setListener is called; until then, option taps just dismiss the sheet.
     */
    var mListener: Listener? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Registered in onCreateView, before the dialog appears, so the sheet opens fully
        // expanded.
        dialog?.setOnShowListener { dialog ->
            val d = dialog as BottomSheetDialog
            val bottomSheet = d.findViewById<View>(R.id.design_bottom_sheet)
            bottomSheet?.let { BottomSheetBehavior.from(it).state = BottomSheetBehavior.STATE_EXPANDED }
        }

        binding = FragmentBookingTypePickerBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.btnCancel?.setOnClickListener {
            dismiss()
        }

        // The listener runs before dismiss, so the caller learns the choice while the fragment is
        // still attached.
        binding?.llSingle?.setOnClickListener {
            mListener?.onClickSingle()
            dismiss()
        }

        binding?.llMulti?.setOnClickListener {
            mListener?.onClickMulti()
            dismiss()
        }
    }

    fun setListener(listener: Listener) {
        mListener = listener
    }

    interface Listener {
        fun onClickSingle()
        fun onClickMulti()
    }
}
