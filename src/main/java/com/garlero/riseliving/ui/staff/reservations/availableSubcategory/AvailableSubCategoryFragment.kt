/*
 * Fills one amenity's title, name and description from AmenityDetailsViewModel. The view observes
 * the ViewModel's result before asking it to load, so the loading, failure and success states all
 * reach the screen. The binding exists only between onCreateView and onDestroyView, which is why
 * every use of it goes through a null-safe call.
 */
package com.garlero.riseliving.ui.staff.reservations.availableSubcategory

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import com.garlero.riseliving.databinding.FragmentReservationsSubcategoryBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.resident.reservations.AmenityDetailResponse
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.common.reservation.amenity.AmenityDetailsViewModel
import com.garlero.riseliving.visible

/**
 * An amenity that is not booked on a calendar (bundle "amenity_id"): its name and description,
 * as the server gives them.
 */
class AvailableSubCategoryFragment : BaseFragment() {

    private val amenityDetailsViewModel: AmenityDetailsViewModel by viewModels()
    /**
     * Cleared in onDestroyView so the fragment holds no views after they are destroyed.
     */
    private var binding: FragmentReservationsSubcategoryBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentReservationsSubcategoryBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.ivBack?.setOnClickListener { activity?.onBackPressed() }
        // Observed with viewLifecycleOwner so updates stop when the view is destroyed, even if the
        // fragment itself lives on.
        amenityDetailsViewModel.amenityDetailsLiveData.observe(viewLifecycleOwner) { result ->
            when (result) {
                is Result.Loading -> binding?.pbContentLoading?.visible()
                is Result.Failure -> {
                    binding?.pbContentLoading?.gone()
                    displayError(result.exception.message)
                }
                is Result.Success -> {
                    binding?.pbContentLoading?.gone()
                    // Success data must be an AmenityDetailResponse or the cast throws. A null
                    // item leaves all three texts empty.
                    val amenity = (result.data as AmenityDetailResponse).availableReservationsItem
                    binding?.tvTitle?.text = amenity?.name
                    binding?.tvAmenityName?.text = amenity?.name
                    binding?.tvAmenityDescription?.text = amenity?.description
                }
            }
        }
        // Without an amenity_id argument no load starts, and the screen stays blank.
        arguments?.getString("amenity_id")?.let { amenityDetailsViewModel.getAmenityDetails(it) }
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    companion object {
        /**
         * The bundle becomes the arguments as it is, so it must carry amenity_id for anything to
         * load.
         */
        fun newInstance(bundle: Bundle?): AvailableSubCategoryFragment {
            val fragment = AvailableSubCategoryFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
