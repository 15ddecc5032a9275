/*
 * Shows the offer stored in LeaseRenewalViewModel.selectedOffer and sends its id when Accept is
 * tapped. A non-cancelable progress dialog covers the wait. On success the list screen is told
 * through contentUpdateListener before Back pops this screen from the tab's stack.
 */
package com.garlero.riseliving.ui.resident.leaseRenewal.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.RenewalOfferDetailsFragmentBinding
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.common.dialogs.ProgressAlertDialog
import com.garlero.riseliving.ui.resident.leaseRenewal.viewmodel.LeaseRenewalViewModel

/**
 * A renewal offer; Accept sends it. On success the list under it is told (contentUpdateListener)
 * and the screen closes; a refusal shows the server's message.
 */
class RenewalOfferDetailsFragment : BaseFragment() {

    /**
     * Set by the list screen when it builds this fragment; when it is null, an accept still closes
     * the screen but nothing reloads.
     */
    var contentUpdateListener: ContentUpdateListener? = null
    var progressAlertDialog: ProgressAlertDialog? = null
    private var binding: RenewalOfferDetailsFragmentBinding? = null
    private val viewModel: LeaseRenewalViewModel by activityViewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = RenewalOfferDetailsFragmentBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = binding ?: return
        // The same activity-scoped instance the list screen wrote to just before adding this
        // fragment.
        val offer = viewModel.selectedOffer
        binding.leaseOffers = offer
        binding.executePendingBindings()
        // Neither Back nor a tap outside can close the dialog, so the screen stays covered until
        // the answer arrives.
        progressAlertDialog = ProgressAlertDialog.Builder(requireContext())
            .setMessage(R.string.lease_renewal_submitting)
            .setCancelable(false)
            .setCanceledOnTouchOutside(false)
            .build()
        binding.btnAcceptOffer.setOnClickListener {
            // With no offer or no id, nothing is sent and no dialog appears.
            val offerId = offer?.id ?: return@setOnClickListener
            progressAlertDialog?.show()
            // As the submit observer BaseActivityWithCommentObserver (case 2) does.
            viewModel.acceptOffer(offerId).observe(viewLifecycleOwner) { result ->
                progressAlertDialog?.dismiss()
                // The view model always sets errorMessage on failure, using a default text when
                // the server sends none, so an empty message means success.
                if (result.errorMessage.isNullOrEmpty()) {
                    contentUpdateListener?.onContentUpdate()
                    // Goes through the host's back callback, which pops this screen and shows the
                    // list again.
                    activity?.onBackPressed()
                } else {
                    displayError(result.errorMessage)
                }
            }
        }
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }
}
