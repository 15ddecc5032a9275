package com.garlero.riseliving.ui.common.workOrderDetails.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.viewModels
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.workorders.workOrderDetail.WorkOrderItemData
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.common.workOrderDetails.viewModel.WorkOrderDetailViewModel

/**
 * The detail of one work order (its id in the "service_id" argument), loaded from the server: number,
 * category and problem, status, description and the permission to enter. The resident's and the
 * staff user's detail screens show it in their own layouts (layoutId), with the same view ids.
 */
abstract class WorkOrderDetailFragment : BaseFragment() {

    val workOrderDetailViewModel: WorkOrderDetailViewModel by viewModels()

    val serviceId: String? get() = arguments?.getString("service_id")

    var workOrderItemData: WorkOrderItemData? = null

    abstract val layoutId: Int

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(layoutId, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.ivBack)?.setOnClickListener { activity?.onBackPressed() }
        workOrderDetailViewModel.workOrderDetails.observe(viewLifecycleOwner) { result ->
            when (result) {
                is Result.Loading -> showProgress()
                is Result.Success -> {
                    hideProgress()
                    result.data.workOrderItemData?.let { showWorkOrder(view, it) }
                }
                is Result.Failure -> {
                    hideProgress()
                    displayError(result.exception.message)
                }
            }
        }
        onContentLoadStart()
    }

    override fun onContentLoadStart() {
        super.onContentLoadStart()
        workOrderDetailViewModel.getWorkOrderDetails(serviceId)
    }

    open fun showWorkOrder(view: View, data: WorkOrderItemData) {
        workOrderItemData = data
        view.findViewById<TextView>(R.id.tvServiceNumber)?.text =
            getString(R.string.workorder_number, data.serviceNumber ?: "")
        view.findViewById<TextView>(R.id.tvCategory)?.text = data.categoryName
        view.findViewById<TextView>(R.id.tvProblem)?.text = data.problemName
        view.findViewById<TextView>(R.id.tvStatus)?.text = data.workOrderStatusName
        view.findViewById<TextView>(R.id.tvDescription)?.text = data.description
        view.findViewById<TextView>(R.id.tvPermissionToEnter)?.text = getString(
            if (data.permissionToEnter == true) R.string.workorder_permission_to_enter_yes else R.string.workorder_permission_to_enter_no
        )
    }
}
