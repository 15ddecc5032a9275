/*
 * Shows the add-on amenities held by the activity-scoped ReservationSharedViewModel and lets the
 * user pick a quantity for each, keeping a running total on screen. Each quantity change from the
 * adapter is written into the list in place, the total is recalculated, and the list is posted on
 * updateAddOnAmenities. The "index" argument places this screen in a sequence of steps. Confirm
 * posts index + 1 on updateAddon, and reject posts index - 1, or posts 1 on updateAmenities when
 * index is 0.
 */
package com.garlero.riseliving.ui.common.reservation.createreservation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentAddonBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.common.reservation.amenity.ReservationSharedViewModel
import com.garlero.riseliving.ui.resident.reservations.newAddonAmenities.adapters.SelectAddonAmenitiesAdapter
import com.garlero.riseliving.ui.resident.reservations.newAddonAmenities.models.AddonAmenitiesSelectable
import com.garlero.riseliving.ui.util.MathUtil
import com.garlero.riseliving.utils.ViewUtil
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager
import com.garlero.riseliving.visible

class AddonFragment : BaseFragment() {

    private var fragmentAddonFragmentBinding: FragmentAddonBinding? = null
    /**
     * Scoped to the activity, so other fragments of the same activity see the same instance and
     * its LiveData posts.
     */
    private val reservationSharedViewModel: ReservationSharedViewModel by activityViewModels()
    var adapterAmenities: SelectAddonAmenitiesAdapter? = null
    var addonAmenities: ArrayList<AddonAmenitiesSelectable>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The binding stays nullable, and every later access goes through safe calls.
        fragmentAddonFragmentBinding = FragmentAddonBinding.inflate(inflater, container, false)
        if (context == null) {
            return fragmentAddonFragmentBinding?.root
        }
        return fragmentAddonFragmentBinding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initUi()
    }

    /**
     * Builds a new list of the same items with every quantity set to 0, then posts it. If
     * addonAmenities is null, an empty list is posted.
     */
    override fun resetValues() {
        val updatedList = ArrayList<AddonAmenitiesSelectable>()
        addonAmenities?.apply {
            for (addonAmenity in this) {
                addonAmenity.quantitySelected = 0
                updatedList.add(addonAmenity)
            }
        }
        this.addonAmenities = updatedList
        reservationSharedViewModel.updateAddOnAmenities.postValue(addonAmenities)
    }

    fun initUi() {
        // This list is the one the adapter callback mutates and the one updateTotalAmount reads.
        addonAmenities = reservationSharedViewModel.getAddonAmenities()
        addonAmenities?.apply {
            adapterAmenities = SelectAddonAmenitiesAdapter(this) { position, quantity ->
                if (position in this.indices) {
                    this[position].quantitySelected = quantity
                    this[position].isChecked = quantity != 0
                    updateTotalAmount()
                    reservationSharedViewModel.updateAddOnAmenities.postValue(addonAmenities)
                }
            }
            fragmentAddonFragmentBinding?.rvAddOnAmenity?.adapter = adapterAmenities
            fragmentAddonFragmentBinding?.rvAddOnAmenity?.layoutManager = WrapContentLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        }
        fragmentAddonFragmentBinding?.btnReject?.setOnClickListener {
            // A missing "index" argument reads as 0, so the screen behaves as the first step.
            val index = arguments?.getInt("index") ?: 0
            if (index == 0) {
                reservationSharedViewModel.updateAmenities.postValue(1)
            } else {
                reservationSharedViewModel.updateAddon.postValue(index - 1)
            }
        }
        fragmentAddonFragmentBinding?.btnConfirm?.setOnClickListener {
            val index = arguments?.getInt("index") ?: 0
            reservationSharedViewModel.updateAddon.postValue(index + 1)
        }

        // Reject is made non-clickable only on the first step, and its colour below follows the
        // same rule.
        ViewUtil.setClickableButton(fragmentAddonFragmentBinding?.btnReject,
            arguments?.getInt("index") != 0, false)
        context?.let { context ->
            fragmentAddonFragmentBinding?.btnReject?.setTextColor(
                ContextCompat.getColor(context,
                    if (arguments?.getInt("index") == 0) R.color.slotButtonDisableText else R.color.dark_sky_blue))
        }
        updateTotalAmount()
    }

    /**
     * Adds quantitySelected × flatPrice over all items, skipping items whose flatPrice is null.
     * For example, 2 × 12.5 + 1 × 5 gives 30.0, shown as "$" followed by the value rounded to 2
     * places. A total of exactly 0.0 hides the total row.
     */
    fun updateTotalAmount() {
        var totalPrice = 0.0
        addonAmenities?.forEach { addonAmenity ->
            addonAmenity.flatPrice?.let { price ->
                totalPrice += (addonAmenity.quantitySelected * price.toDouble())
            }
        }
        if (totalPrice != 0.0) {
            val formattedValue = "$" + MathUtil.roundAndShowDouble(totalPrice, 2)
            fragmentAddonFragmentBinding?.tvTotal?.text = formattedValue
            fragmentAddonFragmentBinding?.clTotal?.visible()
        } else {
            fragmentAddonFragmentBinding?.clTotal?.gone()
        }
    }

    companion object {
        /**
         * Callers supply the "index" entry in args.
         */
        fun newInstance(args: Bundle): AddonFragment {
            val fragment = AddonFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
