package com.garlero.riseliving.ui.staff.workordersManager.workorderList

import android.view.View
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.workorders.WorkOrderCategory
import com.garlero.riseliving.models.common.workorders.WorkOrderProblem
import com.garlero.riseliving.ui.staff.searchFilter.SearchCriteriaFragment
import com.garlero.riseliving.utils.TimeUtil
import java.util.Calendar
import java.util.Locale

/**
 * The staff search form of the work-order lists: on top of what every staff search form has (number,
 * dates, properties, created by, assigned to), the category and problem, the Yardi id, the due
 * dates and the approval statuses. isOpenWO tells it whether the list shows open work orders (the
 * approval filter applies only to them) and whether the tab is the normal one.
 */
class SearchCriteriaWorkOrdersFragment : SearchCriteriaFragment() {

    var yardiWorkOrderId = ""
    var dueDateStartDate = ""
    var dueDateEndDate = ""

    /** Approval statuses to list (open work orders only). */
    val approvalStatusFilter = ArrayList<Int>()

    var selectedWOCategoryItem: WorkOrderCategory? = null
        private set
    var selectedWOProblemItem: WorkOrderProblem? = null
        private set

    /** The problems of the chosen category, for the problem picker (null entry: none). */
    val problemList = ArrayList<WorkOrderProblem?>()

    var isOpenList = true
        private set
    var isNormalTab = true
        private set

    @JvmName("setSearchFragmentListener")
    fun setListener(listener: SearchFragmentListener) {
        this.listener = listener
    }

    fun isOpenWO(status: String, isNormal: Boolean) {
        isOpenList = status == "OPEN"
        isNormalTab = isNormal
        if (!isOpenList) approvalStatusFilter.clear()
        // The Yardi id belongs to normal work orders only.
        if (!isNormal) yardiWorkOrderId = ""
    }

    fun setSelectedWOCategoryItem(category: WorkOrderCategory?) {
        selectedWOCategoryItem = category
        problemList.clear()
        category?.problems?.let { problemList.addAll(it) }
        if (selectedWOProblemItem != null && problemList.none { it?.id == selectedWOProblemItem?.id }) {
            selectedWOProblemItem = null
        }
    }

    fun setSelectedWOProblemItem(problem: WorkOrderProblem?) {
        selectedWOProblemItem = problem
    }

    override fun initRangeCalendar(v: View) {
        super.initRangeCalendar(v)
        val binding = fragmentSearchCriteriaBinding ?: return
        binding.tvDueDateFrom.visibility = View.VISIBLE
        binding.tvDueDateTo.visibility = View.VISIBLE
        binding.tvDueDateFrom.setOnClickListener { pickDueDate(R.string.workorder_due_from) { dueDateStartDate = it } }
        binding.tvDueDateTo.setOnClickListener { pickDueDate(R.string.workorder_due_to) { dueDateEndDate = it } }
        showDueDates()
    }

    /** A due date, from ten years back to ten years on. */
    private fun pickDueDate(title: Int, set: (String) -> Unit) {
        val maxDate = Calendar.getInstance().apply { add(Calendar.YEAR, 10) }.timeInMillis
        TimeUtil.dateDialog(context, true, TimeUtil.getMinDateForDialogDueDate(context), maxDate, null, getString(title)) { _, day, month, year ->
            set(String.format(Locale.US, "%04d-%02d-%02dT00:00:00.000Z", year, month, day))
            showDueDates()
        }
    }

    private fun showDueDates() {
        fragmentSearchCriteriaBinding?.tvDueDateFrom?.text =
            TimeUtil.convertFormatToFormatWithoutAnyTimezones(TimeUtil.SERVER_FORMAT, "MM/dd/yyyy", dueDateStartDate)
        fragmentSearchCriteriaBinding?.tvDueDateTo?.text =
            TimeUtil.convertFormatToFormatWithoutAnyTimezones(TimeUtil.SERVER_FORMAT, "MM/dd/yyyy", dueDateEndDate)
    }

    override fun resetCheckBoxList() {
        super.resetCheckBoxList()
        yardiWorkOrderId = ""
        dueDateStartDate = ""
        dueDateEndDate = ""
        approvalStatusFilter.clear()
        selectedWOCategoryItem = null
        selectedWOProblemItem = null
        problemList.clear()
        showDueDates()
    }
}
