/*
 * Shows a work order through WorkOrderDetailFragment with the staff layout and logs a screen view
 * each time it resumes.
 */
package com.garlero.riseliving.ui.staff.workorder

import android.os.Bundle
import com.garlero.riseliving.R
import com.garlero.riseliving.ui.common.workOrderDetails.view.WorkOrderDetailFragment

/** The staff user's detail of a work order (opened from the work-order list). */
class WorkOrderStaffDetailFragment : WorkOrderDetailFragment() {

    override val layoutId: Int get() = R.layout.fragment_staff_workorder_detail

    override fun onResume() {
        super.onResume()
        // Logged on every resume, under the class's simple name.
        sendFirebaseAnalyticsScreenView(javaClass.simpleName)
    }

    companion object {
        /**
         * The bundle is set as the arguments unchanged; null leaves none.
         */
        fun newInstance(bundle: Bundle?): WorkOrderStaffDetailFragment =
            WorkOrderStaffDetailFragment().apply { arguments = bundle }
    }
}
