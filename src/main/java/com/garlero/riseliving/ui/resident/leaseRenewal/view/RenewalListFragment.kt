/*
 * The screen asks the activity-scoped LeaseRenewalViewModel for offers and redraws from each
 * offerList value in showOffers. A server answer shows one of three states: the offer list, the
 * one offer already chosen as a summary, or a message. Tapping an offer stores it in the view
 * model and puts RenewalOfferDetailsFragment on the active tab's stack. After an accept, that
 * screen calls onContentUpdate here, which loads the offers again, so the accepted offer replaces
 * the list.
 */
package com.garlero.riseliving.ui.resident.leaseRenewal.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.RenewalListFragmentBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack
import com.garlero.riseliving.ui.resident.leaseRenewal.model.LeaseOffers
import com.garlero.riseliving.ui.resident.leaseRenewal.model.RenewalOfferListResponse
import com.garlero.riseliving.ui.resident.leaseRenewal.viewmodel.LeaseRenewalViewModel
import com.garlero.riseliving.visible

/**
 * The resident's lease-renewal offers; an offer opens its details, where she accepts it. Once she
 * has, the accepted offer shows as a summary instead of the list.
 */
class RenewalListFragment : BaseFragment(), ContentUpdateListener {

    /**
     * Set only between onCreateView and onDestroyView; callbacks that arrive outside that window
     * find it null and do nothing.
     */
    var binding: RenewalListFragmentBinding? = null
    /**
     * The adapter holds this same list, so showOffers refills it and then notifies the adapter.
     */
    val offerItemList = ArrayList<LeaseOffers>()
    var leaseRenewalAdapter: LeaseRenewalAdapter? = null
    /**
     * Scoped to the activity, so the details screen gets the same instance and reads selectedOffer
     * from it.
     */
    private val viewModel: LeaseRenewalViewModel by activityViewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = RenewalListFragmentBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = binding ?: return
        leaseRenewalAdapter = LeaseRenewalAdapter(offerItemList) { openOffer(it) }
        binding.rvOffers.layoutManager = LinearLayoutManager(context)
        binding.rvOffers.adapter = leaseRenewalAdapter
        binding.refreshLayout.setOnRefreshListener { viewModel.getOffers() }
        // A value already held from an earlier load arrives as soon as the observer is added; the
        // request on the next line replaces it.
        viewModel.offerList.observe(viewLifecycleOwner) { showOffers(it) }
        viewModel.getOffers()
    }

    /**
     * Called by the details screen after an offer is accepted; the spinner covers the list until
     * showOffers hides it.
     */
    override fun onContentUpdate() {
        binding?.progressBar?.visible()
        viewModel.getOffers()
    }

    /** As the list observer LedgersFragmentExternalSyntheticLambda0 (case 3) does. */
    private fun showOffers(response: RenewalOfferListResponse) {
        val binding = binding ?: return
        // Cleared on every answer, so after an error or an empty answer no old offers remain in
        // the list.
        offerItemList.clear()
        if (response.errorMessage.isNullOrEmpty()) {
            val renewalList = response.renewalData?.renewalList
            if (!renewalList.isNullOrEmpty()) {
                binding.tvNoResults.gone()
                // With hasSelectedLease the server sends only the chosen offer, so index 0 is the
                // accepted one and the list is hidden behind the summary.
                if (response.renewalData?.hasSelectedLease == true) {
                    binding.layoutRenewalOfferSummary.leaseSummaryView.visible()
                    binding.refreshLayout.gone()
                    binding.leaseOffers = renewalList[0]
                    binding.executePendingBindings()
                } else {
                    binding.layoutRenewalOfferSummary.leaseSummaryView.gone()
                    binding.refreshLayout.visible()
                    offerItemList.addAll(renewalList)
                }
            } else {
                // A null body comes here too, because the view model turns it into a response with
                // no data and no error.
                binding.tvNoResults.text = resources.getString(R.string.no_lease_renewal_offer_text)
                binding.tvNoResults.visible()
            }
        } else if (response.errorCode.equals("required_permission_missing")) {
            binding.tvNoResults.text = response.errorMessage
            binding.tvNoResults.visible()
        } else {
            binding.tvNoResults.gone()
            displayError(response.errorMessage)
        }
        // Runs on every path, so the list also redraws empty after errors.
        leaseRenewalAdapter?.notifyDataSetChanged()
        binding.progressBar.gone()
        // Ends the pull-to-refresh spinner when a reload started by a swipe comes back.
        binding.refreshLayout.isRefreshing = false
    }

    private fun openOffer(offer: LeaseOffers) {
        // Must be set before the details screen is added, because that screen reads it in
        // onViewCreated.
        viewModel.selectedOffer = offer
        val title = getString(R.string.lease_renewal_term, offer.leaseTerm)
        HandleBackStack.addFragmentAndBackStack(
            HandleBackStack.activeMenu,
            RenewalOfferDetailsFragment().apply {
                contentUpdateListener = this@RenewalListFragment
                arguments = Bundle().apply {
                    // The host's onFragmentShown reads the two flags and hides the app header and
                    // the bottom tabs while the details are shown.
                    putBoolean("isVisibleBottomTabs", false)
                    putBoolean("isDefaultToolbarVisible", false)
                    putString("toolbarType", "toolbarWithBackIcon")
                    putString("title", title)
                }
            }
        )
    }

    override fun onDestroyView() {
        // Dropping the adapter releases the RecyclerView's hold on it before the binding is
        // released.
        binding?.rvOffers?.adapter = null
        binding = null
        super.onDestroyView()
    }

    companion object {
        fun newInstance(bundle: Bundle): RenewalListFragment = RenewalListFragment().apply { arguments = bundle }
    }
}
