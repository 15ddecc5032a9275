/*
 * Shows a list of layouts taken from an activity-scoped shared view model and lets the user tick
 * one. Ticking a row stores its id locally and posts it to `updateCustomLayout`; unticking clears
 * both through `resetValues`. The confirm button posts `customLayoutConfirmed`, and the reject
 * button triggers back navigation. `updateConfirmButton` runs after every change, so confirm is
 * enabled only while the list is visible and a layout id is held.
 */
package com.garlero.riseliving.ui.common.reservation.createreservation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentCustomLayoutBinding
import com.garlero.riseliving.isVisible
import com.garlero.riseliving.models.resident.reservations.LayoutResponse
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.common.reservation.amenity.ReservationSharedViewModel
import com.garlero.riseliving.utils.ViewUtil
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager

class CustomLayoutFragment : BaseFragment() {
    private val reservationSharedViewModel: ReservationSharedViewModel by activityViewModels()

    private var fragmentCustomLayoutBinding: FragmentCustomLayoutBinding? = null
    var amenityCustomLayoutAdapter: AmenityCustomLayoutAdapter? = null
    var layoutModel: ArrayList<LayoutResponse>? = null
    /**
     * Null means no layout is chosen, and this keeps the confirm button disabled.
     */
    private var desiredLayoutId: String? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // The binding is nullable, and every later access uses safe calls, so running before
        // inflation does nothing instead of crashing.
        fragmentCustomLayoutBinding = FragmentCustomLayoutBinding.inflate(inflater, container, false)
        return fragmentCustomLayoutBinding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initUi()
    }

    fun initUi() {
        layoutModel = reservationSharedViewModel.layoutModel
        // If the shared model has no list, no adapter is attached and the list stays empty.
        layoutModel?.let {
            amenityCustomLayoutAdapter = AmenityCustomLayoutAdapter(
                it, childFragmentManager
            ) { position, isOnTick ->
                if (!isOnTick) {
                    resetValues()
                    return@AmenityCustomLayoutAdapter
                }
                // Positions are checked against the captured list, so with 3 items a position of 3
                // or -1 is ignored.
                if (position >= 0 && position < it.size) {
                    layoutModel?.get(position)?.id?.let { id ->
                        desiredLayoutId = id
                        // `postValue` delivers later on the main thread, so observers do not see
                        // the id synchronously.
                        reservationSharedViewModel.updateCustomLayout.postValue(id)
                        updateConfirmButton()
                    }
                }
            }
            fragmentCustomLayoutBinding?.rvDesiredLayout?.layoutManager = WrapContentLinearLayoutManager(context)
            fragmentCustomLayoutBinding?.rvDesiredLayout?.adapter = amenityCustomLayoutAdapter
        }

        fragmentCustomLayoutBinding?.btnReject?.setOnClickListener {
            activity?.onBackPressed()
        }
        fragmentCustomLayoutBinding?.btnConfirm?.setOnClickListener {
            reservationSharedViewModel.customLayoutConfirmed.postValue(true)
        }

        // With no arguments bundle, `null != 0` makes reject clickable and blue. With a bundle
        // that lacks `index`, `getInt` gives 0, so reject is disabled and grey.
        ViewUtil.setClickableButton(fragmentCustomLayoutBinding?.btnReject, arguments?.getInt("index") != 0, false)
        context?.let { isNotNullContext ->
            fragmentCustomLayoutBinding?.btnReject?.setTextColor(
                ContextCompat.getColor(
                    isNotNullContext, if (arguments?.getInt("index") == 0) R.color.slotButtonDisableText else R.color.dark_sky_blue
                )
            )
        }

        // Sets the starting state, which is disabled because no layout is chosen yet.
        updateConfirmButton()
    }


    /**
     * Clears both the local choice and the shared value, then disables confirm.
     */
    override fun resetValues() {
        desiredLayoutId = null
        reservationSharedViewModel.updateCustomLayout.postValue(null)
        updateConfirmButton()
    }

    fun updateConfirmButton() {
        val isVisible = fragmentCustomLayoutBinding?.rvDesiredLayout?.isVisible() == true
        val enableOrDisableLoginButton = isVisible && desiredLayoutId != null
        ViewUtil.setClickableButton(fragmentCustomLayoutBinding?.btnConfirm, enableOrDisableLoginButton, false)
        context?.let {
            fragmentCustomLayoutBinding?.btnConfirm?.setTextColor(
                ContextCompat.getColor(
                    it,
                    if (enableOrDisableLoginButton) R.color.white
                    else R.color.slotButtonDisableText
                )
            )
        }
    }

    companion object {
        /**
         * `args` is expected to carry the `index` int that `initUi` reads.
         */
        fun newInstance(args: Bundle) = CustomLayoutFragment().apply {
            arguments = args
        }
    }
}
