/*
 * Shows one of two bottom-sheet layouts, chosen by comparing the constructor string against enum
 * names. onCreateView inflates the create-charge layout for STAFF_CREATE_CHARGE_RESERVATION and
 * the general layout for any other value, so only one of the two bindings is ever non-null.
 * onViewCreated then wires buttons only for RESIDENT_RESERVATION_CONFIRM or
 * STAFF_CREATE_CHARGE_RESERVATION; any other value shows the general layout with no handlers
 * attached here. Each choice dismisses the sheet first and then reports an Int code to the
 * listener, which must be set through setListener before a tap or the code is dropped.
 */
package com.garlero.riseliving.ui.common.bottomSheet

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.garlero.riseliving.databinding.CreateChargeBottomsheetBinding
import com.garlero.riseliving.databinding.FragmentBottomSheetBinding

@SuppressLint("ValidFragment")
class BottomSheetFragment(val bottomSheetEnums: String) : BottomSheetDialogFragment() {
    private var fragmentBottomSheetBinding: FragmentBottomSheetBinding? = null
    private var createChargeBottomSheetBinding: CreateChargeBottomsheetBinding?=null
    /**
     * Receives the code of the chosen option; while it is null, taps only dismiss the sheet.
     */
    private var fragmentListener: FragmentListener?=null

    interface FragmentListener {
        fun onSetValue(type: Int)
    }

    /**
     * The payment codes and the creation codes share the values 1 and 2, so a listener can tell
     * them apart only by knowing which sheet it opened.
     */
    companion object {
        const val PAY_NOW = 1
        const val PAY_LATER = 2

        const val AUTOMATICALLY = 1
        const val MANUALLY = 2
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return if (bottomSheetEnums == BottomSheetEnums.STAFF_CREATE_CHARGE_RESERVATION.name) {
            createChargeBottomSheetBinding = CreateChargeBottomsheetBinding.inflate(
                inflater,
                container,
                false,
            )
            createChargeBottomSheetBinding?.root
        } else {
            fragmentBottomSheetBinding = FragmentBottomSheetBinding.inflate(inflater, container, false)
            fragmentBottomSheetBinding?.root
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The general layout is wired only in this mode, even though onCreateView inflates it for
        // every mode except create-charge.
        if (bottomSheetEnums == BottomSheetEnums.RESIDENT_RESERVATION_CONFIRM.name) {
            fragmentBottomSheetBinding?.apply {
                btnPayNow?.setOnClickListener {
                    dismiss()
                    fragmentListener?.onSetValue(PAY_NOW)
                }
                btnPayLater?.setOnClickListener {
                    dismiss()
                    fragmentListener?.onSetValue(PAY_LATER)
                }
            }
        } else if (bottomSheetEnums == BottomSheetEnums.STAFF_CREATE_CHARGE_RESERVATION.name) {
            createChargeBottomSheetBinding?.apply {
                tvCreateAutomatically?.setOnClickListener {
                    dismiss()
                    fragmentListener?.onSetValue(AUTOMATICALLY)
                }
                tvCreateManually?.setOnClickListener {
                    dismiss()
                    fragmentListener?.onSetValue(MANUALLY)
                }
                // Cancel only dismisses and reports no code.
                tvCancel?.setOnClickListener {
                    dismiss()
                }
            }
        }

    }

    fun setListener(listener: FragmentListener) {
        this.fragmentListener = listener
    }

}
