package com.garlero.riseliving.ui.resident.workorders

import android.os.Bundle
import com.garlero.riseliving.R
import com.garlero.riseliving.ui.common.workOrderDetails.view.WorkOrderDetailFragment

/** The resident's detail of one of their work orders (opened from the work-order list). */
class WorkOrderResidentDetailFragment : WorkOrderDetailFragment() {

    override val layoutId: Int get() = R.layout.fragment_resident_workorder_detail

    override fun onResume() {
        super.onResume()
        sendFirebaseAnalyticsScreenView(javaClass.simpleName)
    }

    companion object {
        fun newInstance(bundle: Bundle?): WorkOrderResidentDetailFragment =
            WorkOrderResidentDetailFragment().apply { arguments = bundle }
    }
}
