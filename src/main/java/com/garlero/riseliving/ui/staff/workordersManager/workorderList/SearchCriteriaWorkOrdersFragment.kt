package com.garlero.riseliving.ui.staff.workordersManager.workorderList

import com.garlero.riseliving.models.common.workorders.WorkOrderCategory
import com.garlero.riseliving.models.common.workorders.WorkOrderProblem
import com.garlero.riseliving.ui.staff.searchFilter.SearchCriteriaFragment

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

    override fun resetCheckBoxList() {
        super.resetCheckBoxList()
        yardiWorkOrderId = ""
        dueDateStartDate = ""
        dueDateEndDate = ""
        approvalStatusFilter.clear()
        selectedWOCategoryItem = null
        selectedWOProblemItem = null
        problemList.clear()
    }
}
