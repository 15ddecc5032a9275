/*
 * Bottom sheet confirming an elevator request. It shows the given message followed by a localized
 * instruction, then the terminal floor and the ongoing floor. It stays open until Done is tapped,
 * which dismisses it and then calls the optional listener's onConfirm.
 */
package com.garlero.riseliving.ui.resident.schindler

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentElevatorSuccessBinding

class ElevatorSuccessFragment(private val message: String, private val terminalFloorName: String,
                              private val onGoingFloorName: String, private val fragmentListener: ElevatorSuccessFragment.FragmentListener?
) : BottomSheetDialogFragment() {

    var fragmentElevatorSuccessBinding: FragmentElevatorSuccessBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        fragmentElevatorSuccessBinding = FragmentElevatorSuccessBinding.inflate(inflater, container, false)
        if (context == null) return fragmentElevatorSuccessBinding?.root
        return fragmentElevatorSuccessBinding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both flags make the sheet ignore back presses and outside taps, so the user closes it
        // with Done.
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)

        fragmentElevatorSuccessBinding?.tvSource?.referenceTextView = fragmentElevatorSuccessBinding?.tvDestination
        // The header is the message, a line break, then the localized instruction and a colon,
        // e.g. "Call placed" becomes "Call placed" on one line and the instruction plus ":" on the
        // next.
        fragmentElevatorSuccessBinding?.tvHeader?.text = "$message\n" +
                "${context?.resources?.getString(R.string.elevator_please_use)}:"

        fragmentElevatorSuccessBinding?.tvSource?.text = terminalFloorName
        fragmentElevatorSuccessBinding?.tvDestination?.text = onGoingFloorName

        fragmentElevatorSuccessBinding?.tvDone?.setOnClickListener {
            // The sheet is dismissed before onConfirm runs; with a null listener, Done only closes
            // it.
            dismiss()
            fragmentListener?.onConfirm()
        }
    }


    interface FragmentListener{
        fun onConfirm()
    }

    companion object {
        const val TAG = "ElevatorSuccessFragment"
    }
}
