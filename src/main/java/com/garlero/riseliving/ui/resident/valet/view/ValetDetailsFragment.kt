package com.garlero.riseliving.ui.resident.valet.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentValetDetailsBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.common.comments.view.CommentsFragment
import com.garlero.riseliving.ui.common.dialogs.ProgressAlertDialog
import com.garlero.riseliving.ui.resident.valet.model.ValetItem
import com.garlero.riseliving.ui.resident.valet.viewmodel.ValetSharedViewModel
import com.garlero.riseliving.ui.resident.valet.viewmodel.ValetViewModel
import com.garlero.riseliving.utils.TimeUtil
import com.garlero.riseliving.visible

/**
 * One of the resident's valet requests (its id in the "service_id" argument; opened from the
 * valet list or a valet push): number, status, when it was asked for, its message and comments;
 * while in progress the resident can ask to cancel it.
 */
class ValetDetailsFragment : BaseFragment() {

    var binding: FragmentValetDetailsBinding? = null
    private val valetViewModel: ValetViewModel by viewModels()
    var valetSharedViewModel: ValetSharedViewModel? = null

    var serviceData: ValetItem? = null
    var isServerDataLoaded = false
    var valetCommentsFragment: CommentsFragment? = null
    var progressAlertDialog: ProgressAlertDialog? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentValetDetailsBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.let { valetSharedViewModel = ViewModelProvider(it)[ValetSharedViewModel::class.java] }
        binding?.btnCancel?.setOnClickListener { cancelValetRequest() }
        getValetDetails()
    }

    /** Loads the request; the valet branch of the shared DataObserver shows it. */
    fun getValetDetails() {
        valetViewModel.getValetDetail(arguments?.getString("service_id")).observe(viewLifecycleOwner) { valetResponse ->
            binding?.pbLoader?.gone()
            binding?.nestedScroll?.visible()
            if (valetResponse?.errorMessage.isNullOrEmpty()) {
                isServerDataLoaded = true
                valetResponse?.let {
                    serviceData = it.serviceData
                    setValetDetail()
                    binding?.tvDescription?.text = serviceData?.message
                    if (valetCommentsFragment == null) {
                        // The comments use this screen's service_id as their content id, created once.
                        arguments?.getString("service_id")?.let { serviceId ->
                            val commentsFragment = CommentsFragment.newInstance(serviceId, "5629c4de3949c780667d5c5e", true, false)
                            valetCommentsFragment = commentsFragment
                            childFragmentManager.beginTransaction()
                                .replace(R.id.fcViewComment, commentsFragment).commit()
                        }
                    }
                    binding?.tvActivity?.visible()
                }
            } else {
                displayError(valetResponse?.errorMessage)
            }
        }
    }

    /** Number, status and who asked when; the cancel button only while the request is in progress. */
    fun setValetDetail() {
        val data = serviceData ?: return
        binding?.tvServiceNumber?.text = data.serviceNumber
        binding?.tvStatus?.text = getString(
            if (data.isSigned == false) R.string.valet_status_in_progress else R.string.common_completed
        )
        val created = data.created
        binding?.tvTitle?.text = if (created != null) {
            getString(R.string.valet_at_time, data.user?.userDisplayName, TimeUtil.getTimeFromServerTime(created, context))
        } else {
            data.user?.userDisplayName
        }
        if (data.isSigned == false) binding?.btnCancel?.visible() else binding?.btnCancel?.gone()
    }

    private fun cancelValetRequest() {
        val context = context ?: return
        progressAlertDialog = ProgressAlertDialog.Builder(context).build().also { it.show() }
        // The valet branch of the shared ObserverHandler: on success the list is told and the
        // request reloads; the server's message is shown either way.
        valetViewModel.cancelValetRequest(arguments?.getString("service_id")).observe(viewLifecycleOwner) { cancelValetResponse ->
            if (cancelValetResponse?.errorMessage.isNullOrEmpty()) {
                binding?.btnCancel?.gone()
                valetSharedViewModel?.onItemUpdate()
                getValetDetails()
            }
            displayError(cancelValetResponse?.message)
            progressAlertDialog?.dismiss()
        }
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    companion object {
        fun newInstance(bundle: Bundle): ValetDetailsFragment = ValetDetailsFragment().apply { arguments = bundle }
    }
}
