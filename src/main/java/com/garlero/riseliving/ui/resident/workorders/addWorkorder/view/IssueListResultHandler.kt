/*
 * Updates the issue field from the work-order issue request, showing a small progress bar on the
 * binding while loading and hiding it on failure or success. A non-empty issue list goes to the
 * fragment. An empty or missing one clears the issue dropdown's adapter and the view model's issue
 * names, so no stale choices remain.
 */
package com.garlero.riseliving.ui.resident.workorders.addWorkorder.view

import android.widget.ArrayAdapter

import com.garlero.riseliving.gone
import com.garlero.riseliving.isNullOrEmpty
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.workorders.addNormalWorkOrder.WorkOrderIssueResponse
import com.garlero.riseliving.visible

class IssueListResultHandler(
    private val fragment: AddEditNormalWorkOrderFragment
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (value) {
            is Result.Loading -> fragment.binding?.pbIssue?.visible()
            is Result.Failure -> {
                // A null exception message shows no error at all.
                value.exception.message?.let { msg -> fragment.displayError(msg) }
                fragment.binding?.pbIssue?.gone()
            }
            is Result.Success -> {
                fragment.binding?.pbIssue?.gone()
                if (!(value.data as WorkOrderIssueResponse).workOrderIssueData?.workOrderIssueList.isNullOrEmpty()) {
                    fragment.setIssueList((value.data as WorkOrderIssueResponse).workOrderIssueData?.workOrderIssueList)
                } else {
                    // The request's problem id wins when it is non-null; otherwise the current
                    // selection is kept as it is.
                    fragment.addEditWOViewModel.selectedIssueProblemId =
                        fragment.addEditWOViewModel.addEditNormalWorkOrderRequest.problemId
                            ?: fragment.addEditWOViewModel.selectedIssueProblemId
                    (fragment.binding?.edIssue?.adapter as? ArrayAdapter<*>)?.clear()
                    fragment.addEditWOViewModel.issueNameList.clear()
                }
            }
            else -> {}
        }
    }
}
