package com.garlero.riseliving.ui.resident.workorders

import android.os.Bundle
import android.view.View
import androidx.databinding.DataBindingUtil
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentResidentWorkorderDetailBinding
import com.garlero.riseliving.models.common.workorders.workOrderDetail.WorkOrderDetailsResponse
import com.garlero.riseliving.models.common.workorders.workOrderDetail.WorkOrderItemData
import com.garlero.riseliving.ui.common.workOrderDetails.view.WorkOrderDetailFragment
import com.garlero.riseliving.ui.common.workOrderDetails.view.WorkOrderDetailRatingListener

/** The resident's detail of one of their work orders (opened from the work-order list). */
class WorkOrderResidentDetailFragment : WorkOrderDetailFragment() {

    override val layoutId: Int get() = R.layout.fragment_resident_workorder_detail

    /** A change of the rating is sent through WorkOrderDetailRatingListener. */
    override fun showWorkOrder(view: View, data: WorkOrderItemData) {
        super.showWorkOrder(view, data)
        // Bound once: binding clears the root's layout tag, so a second bind of it would fail.
        val binding = DataBindingUtil.getBinding<FragmentResidentWorkorderDetailBinding>(view) ?: FragmentResidentWorkorderDetailBinding.bind(view)
        binding.llServiceRaiting.onRatingBarChangeListener =
            WorkOrderDetailRatingListener(binding, data, this, WorkOrderDetailsResponse(workOrderItemData = data))
    }

    override fun onResume() {
        super.onResume()
        sendFirebaseAnalyticsScreenView(javaClass.simpleName)
    }

    companion object {
        fun newInstance(bundle: Bundle?): WorkOrderResidentDetailFragment =
            WorkOrderResidentDetailFragment().apply { arguments = bundle }
    }
}
