/*
 * Shows a bottom sheet with pay-now, pay-later and cancel choices, passing the picked choice to
 * the constructor callback before closing. The binding is created in onCreateView and is read only
 * afterwards. In portrait the sheet's container gets side and bottom margins. When the stored
 * payment source is 0, pay-now is hidden and the pay-later label depends on a property setting.
 */
package com.garlero.riseliving.ui.common.reservation.confirmation

import android.content.res.Configuration.ORIENTATION_PORTRAIT
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.BottomsheetFragmentReservationPaymentOptionBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.ui.util.data.DBHelper
import com.garlero.riseliving.ui.util.data.DataManager
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint(BaseBottomSheetDialogFragment::class)
class ReservationPaymentOptionBottomSheetFragment(val onClicked: (String) -> Unit) :
    Hilt_ReservationPaymentOptionBottomSheetFragment() {

    lateinit var binding: BottomsheetFragmentReservationPaymentOptionBinding

    @Inject
    lateinit var dataManager: DataManager

    @Inject
    lateinit var dbHelper: DBHelper

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = BottomsheetFragmentReservationPaymentOptionBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        super.onViewCreated(v, savedInstanceState)
        (view?.parent as? View)?.setBackgroundColor(Color.TRANSPARENT)

        if (resources.configuration.orientation == ORIENTATION_PORTRAIT) {
            // In portrait this requires the sheet's parent to exist and to carry CoordinatorLayout
            // params, or the casts throw.
            val parentView = view?.parent as View
            val params = parentView.layoutParams as CoordinatorLayout.LayoutParams
            params.setMargins(
                resources.getDimensionPixelSize(R.dimen.dimen_8dp),
                0,
                resources.getDimensionPixelSize(R.dimen.dimen_8dp),
                resources.getDimensionPixelSize(R.dimen.dimen_10dp)
            )
            // Assigning the params back applies the new margins.
            parentView.layoutParams = params
        }

        // Only source 0 changes the layout; any other value keeps both options with their layout
        // labels.
        when (dataManager.cardPaymentSource) {
            0 -> {
                binding.tvPayNow.gone()
                binding.tvPayLater.text =
                    if (dbHelper.validateSettingPropertyData?.showAddToLedgerOnReservation == true) {
                        context?.resources?.getString(R.string.reservation_payment_add_to_ledger)
                    } else {
                        context?.resources?.getString(R.string.common_pay_later)
                    }
            }
        }

        binding.tvCancel.setOnClickListener {
            // Allowing state loss lets the sheet close even after the host has saved its state.
            dismissAllowingStateLoss()
        }

        binding.tvPayNow.setOnClickListener {
            // The callback runs before dismissal, so the caller gets the choice while the sheet is
            // still attached.
            onClicked(PAY_NOW)
            dismissAllowingStateLoss()
        }

        binding.tvPayLater.setOnClickListener {
            onClicked(PAY_LATER)
            dismissAllowingStateLoss()
        }
    }

    companion object {
        /**
         * These strings are the only values passed to onClicked.
         */
        const val PAY_NOW = "PAY_NOW"
        const val PAY_LATER = "PAY_LATER"
        const val FRAGMENT_TAG = "ReservationPaymentOptionBottomSheetFragment"
    }
}
