package com.garlero.riseliving.ui.staff.workordersManager.workorderList

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.common.workorders.WorkOrderCategory
import com.garlero.riseliving.models.common.workorders.WorkOrderProblem
import com.garlero.riseliving.models.common.workorders.addNormalWorkOrder.WorkOrderCategoryResponse
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.staff.searchFilter.SearchCriteriaFragment
import com.garlero.riseliving.utils.TimeUtil
import com.garlero.riseliving.gone
import com.garlero.riseliving.visible
import java.util.Calendar
import java.util.Locale
import retrofit2.Call

/**
 * The staff search form of the work-order lists: on top of what every staff search form has (number,
 * dates, properties, created by, assigned to), the category and problem (picked from the property's
 * categories), the Yardi id, the due dates and the approval statuses. isOpenWO tells it whether the
 * list shows open work orders (the approval filter applies only to them) and whether the tab is the
 * normal one.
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

    /** The property's work-order categories, loaded when the category picker is first opened. */
    private val categories = ArrayList<WorkOrderCategory>()

    var isOpenList = true
        private set
    var isNormalTab = true
        private set

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = fragmentSearchCriteriaBinding ?: return
        // The list's status chips choose the statuses (the request's one status filter).
        binding.rlSearchParent.gone()
        binding.etCategory.visible()
        binding.etCategory.setHint(R.string.workorder_category)
        binding.etCategory.setOnClickListener { chooseCategory() }
        binding.etProblem.visible()
        binding.etProblem.setHint(R.string.workorder_problem)
        binding.etProblem.setOnClickListener {
            pick(R.string.workorder_problem, problemList.map { it?.name }) { setSelectedWOProblemItem(problemList[it]) }
        }
        showCategoryAndProblem()
    }

    /** Picks the category; its problems are then the ones to pick from. */
    private fun chooseCategory() {
        if (categories.isNotEmpty()) {
            pick(R.string.workorder_category, categories.map { it.name }) { setSelectedWOCategoryItem(categories[it]) }
            return
        }
        ApiHelper.enqueueWithRetry(App.appComponent.serverAPI.getWorkOrderCategories(dataManager.propertyId),
            object : OnCallbackListener<WorkOrderCategoryResponse> {
                override fun onResponse(response: WorkOrderCategoryResponse?) {
                    val list = response?.workOrderCategoryData?.workOrderCategoryList
                    if (!list.isNullOrEmpty()) {
                        categories.addAll(list)
                        chooseCategory()
                    }
                }

                override fun onFailure(call: Call<WorkOrderCategoryResponse>?, model: ErrorModel?, isNetworkError: Boolean) {}
            })
    }

    private fun pick(title: Int, names: List<String?>, choose: (Int) -> Unit) {
        val context = context ?: return
        if (names.isEmpty()) return
        AlertDialog.Builder(context)
            .setTitle(title)
            .setItems(names.map { it.orEmpty() }.toTypedArray()) { _, which ->
                choose(which)
                showCategoryAndProblem()
            }
            .show()
    }

    private fun showCategoryAndProblem() {
        fragmentSearchCriteriaBinding?.etCategory?.text = selectedWOCategoryItem?.name.orEmpty()
        fragmentSearchCriteriaBinding?.etProblem?.text = selectedWOProblemItem?.name.orEmpty()
    }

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
        showCategoryAndProblem()
    }
}
