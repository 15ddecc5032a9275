/*
 * Turns three optional text fields into a WorkOrderEmergencyUpdateCloseRequest for the work order
 * held in the shared view model. When online, the request goes to PaymentReportViewModel and the
 * result returns through workOrderDetailsEvent. When offline, it is stored right away as a
 * WorkOrderOfflineOperation row in the default Realm. Only the online success path refreshes the
 * shared view model, and it does so before going back, so the screens beneath see the closed
 * order.
 */
package com.garlero.riseliving.ui.resident.paymentReport

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.workorders.WorkOrderEmergencyUpdateCloseRequest
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.common.sharedWorkOrder.SharedWorkOrderViewModel
import com.garlero.riseliving.ui.staff.workordersManager.workorderOffline.WorkOrderOfflineOperation
import io.realm.Realm

/**
 * Staff close the work order open in the shared view model with its payment report: the amount
 * paid, the amount due and notes (PaymentReportViewModel). Closed, the detail loads again and the
 * screen closes. Without a connection the closing waits on the phone (WorkOrderOfflineOperation)
 * until the work orders open online again.
 */
class PaymentReportFragment : BaseFragment() {

    /**
     * Scoped to this fragment, so its workOrderDetailsEvent is observed only by this screen.
     */
    val paymentReportViewModel: PaymentReportViewModel by viewModels()

    /**
     * Scoped to the activity, so workOrderItemData must already be set by the screen that opened
     * this one.
     */
    private val sharedWorkOrderViewModel: SharedWorkOrderViewModel by activityViewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_payment_report, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.ivBack).setOnClickListener { activity?.onBackPressed() }
        view.findViewById<View>(R.id.btnSave).setOnClickListener { closeWorkOrder(view) }
        // Observed with the view's lifecycle, so a result that arrives after the view is gone is
        // not delivered to it.
        paymentReportViewModel.workOrderDetailsEvent.observe(viewLifecycleOwner) { result ->
            hideProgress()
            when (result) {
                is Result.Loading -> showProgress()
                is Result.Success -> {
                    showToast(result.data.message)
                    // Refreshing the detail and flagging the list before going back lets the
                    // screens underneath redraw with the closed order.
                    sharedWorkOrderViewModel.fetchWorkOrderDetails()
                    sharedWorkOrderViewModel.setWorkOrderListUpdated()
                    activity?.onBackPressed()
                }
                is Result.Failure -> displayError(result.exception.message)
            }
        }
    }

    private fun closeWorkOrder(view: View) {
        // Blank fields become null, for example "  12.50 " gives "12.50" and "   " gives null.
        fun text(id: Int) = view.findViewById<EditText>(id).text.toString().trim().takeIf { it.isNotEmpty() }
        val request = WorkOrderEmergencyUpdateCloseRequest(text(R.id.etAmountPaid), text(R.id.etAmountDue), text(R.id.etNotes))
        val workOrder = sharedWorkOrderViewModel.workOrderItemData
        if (checkConnection(context)) {
            paymentReportViewModel.closeWorkOrder(workOrder, request)
            return
        }
        // use closes the Realm instance once the transaction has committed, or once it has been
        // cancelled by an exception.
        Realm.getDefaultInstance().use { realm -> realm.executeTransaction {
            it.copyToRealm(WorkOrderOfflineOperation().apply {
                serviceId = workOrder?.id.orEmpty()
                timeMs = System.currentTimeMillis()
                // An amount that does not parse, such as "12,50" or "abc", is stored as null
                // instead of failing the save.
                amountPaid = request.amountPaid?.toFloatOrNull()
                amountDue = request.amountDue?.toFloatOrNull()
                notes = request.notes
            })
        } }
        // This path does not touch the shared view model, so the detail underneath still shows the
        // order as open.
        showToast(getString(R.string.payment_report_saved_offline))
        activity?.onBackPressed()
    }

    companion object {
        /**
         * The bundle is passed through unchanged and may be null.
         */
        fun newInstance(bundle: Bundle?): PaymentReportFragment = PaymentReportFragment().apply { arguments = bundle }
    }
}
