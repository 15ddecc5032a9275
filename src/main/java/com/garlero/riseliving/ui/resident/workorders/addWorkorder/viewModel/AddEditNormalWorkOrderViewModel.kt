package com.garlero.riseliving.ui.resident.workorders.addWorkorder.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garlero.riseliving.App
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.workorders.Questions
import com.garlero.riseliving.models.common.workorders.WorkOrderCategory
import com.garlero.riseliving.models.common.workorders.addNormalWorkOrder.AddEditNormalWorkOrderRequest
import com.garlero.riseliving.models.common.workorders.addNormalWorkOrder.AddEditWorkOrderResponse
import com.garlero.riseliving.models.common.workorders.addNormalWorkOrder.WorkOrderCategoryResponse
import com.garlero.riseliving.network.ServerAPI
import com.garlero.riseliving.ui.common.reservation.repository.awaitReservationCall
import com.garlero.riseliving.ui.resident.workorders.ValidationFieldItem
import com.garlero.riseliving.ui.staff.searchFilter.Staff
import com.garlero.riseliving.ui.util.data.DataManager
import kotlinx.coroutines.launch

/**
 * The add-work-order screen's state: the property's categories and custom questions, the chosen category's problems
 * (names and ids in step), the request being filled in (with the assignee staff pick and the due date), the screen's required fields
 * (validationFields, one per field id) and the call that sends the work order.
 */
class AddEditNormalWorkOrderViewModel @JvmOverloads constructor(
    private val serverAPI: ServerAPI = App.appComponent.serverAPI,
    private val dataManager: DataManager = App.dataManager,
) : ViewModel() {

    val addEditNormalWorkOrderRequest = AddEditNormalWorkOrderRequest()
    val validationFields = ArrayList<ValidationFieldItem>()

    val categoryList = ArrayList<WorkOrderCategory>()
    var selectedCategory: WorkOrderCategory? = null
    val problemNameList = ArrayList<String>()
    val problemIdList = ArrayList<String>()

    /** The property's custom questions, answered on the screen. */
    val customQuestions = ArrayList<Questions>()

    /** Staff: the staff member or assignment group picked to assign the work order to. */
    var selectedStaffAndGroup: Staff? = null

    /** Staff: the due date, the end of the day picked in the property's time zone. */
    var formattedDueDate: String? = null

    /** The permission-to-enter line as the screen shows it. */
    var permissionToEnterText: String? = null

    var isEdit = false
    val isResident: Boolean get() = dataManager.isResident

    private val mutableCategories = MutableLiveData<Result<WorkOrderCategoryResponse>>()
    val categories: LiveData<Result<WorkOrderCategoryResponse>> get() = mutableCategories

    private val mutableAddEditWorkOrder = MutableLiveData<Result<AddEditWorkOrderResponse>>()
    val addEditWorkOrderResult: LiveData<Result<AddEditWorkOrderResponse>> get() = mutableAddEditWorkOrder

    /** workOrderType 1 is a normal work order, 2 an emergency one; staff give the unit and the resident it is for. */
    fun init(workOrderType: Int, unitId: String? = null, residentId: String? = null) {
        addEditNormalWorkOrderRequest.propertyId = dataManager.propertyId
        addEditNormalWorkOrderRequest.unitsId = unitId ?: dataManager.unitsId
        addEditNormalWorkOrderRequest.residentId = residentId
        addEditNormalWorkOrderRequest.servicesCategoryId =
            if (workOrderType == 2) EMERGENCY_SERVICES_CATEGORY_ID else NORMAL_SERVICES_CATEGORY_ID
    }

    fun getCategoryList() {
        viewModelScope.launch {
            mutableCategories.value = Result.Loading
            val result = awaitReservationCall(serverAPI.getWorkOrderCategories(addEditNormalWorkOrderRequest.propertyId)) {
                it.workOrderCategoryData?.workOrderCategoryList != null
            }
            if (result is Result.Success) {
                categoryList.clear()
                result.data.workOrderCategoryData?.workOrderCategoryList?.let { categoryList.addAll(it) }
                customQuestions.clear()
                result.data.workOrderCategoryData?.customQuestions?.let { customQuestions.addAll(it) }
            }
            mutableCategories.value = result
        }
    }

    /** Picks the category of this name (none when no category has it) and lists its problems. */
    fun selectCategory(name: String) {
        val category = categoryList.firstOrNull { it.name == name }
        if (category?.id == selectedCategory?.id) return
        selectedCategory = category
        addEditNormalWorkOrderRequest.categoryId = category?.id
        addEditNormalWorkOrderRequest.problemId = null
        problemNameList.clear()
        problemIdList.clear()
        category?.problems?.forEach { problem ->
            problemNameList.add(problem.name ?: "")
            problemIdList.add(problem.id ?: "")
        }
    }

    /** Whether a required custom question is still unanswered. */
    fun hasUnansweredRequiredQuestion(): Boolean =
        customQuestions.any { it.isRequired == true && it.options?.firstOrNull()?.value.isNullOrBlank() }

    /** Picks the problem of this name among the category's (none when it has no such problem). */
    fun selectProblem(name: String) {
        val index = problemNameList.indexOf(name)
        addEditNormalWorkOrderRequest.problemId = if (index in problemIdList.indices) problemIdList[index] else null
    }

    fun addEditWorkOrder() {
        addEditNormalWorkOrderRequest.assignedTo = selectedStaffAndGroup?.takeIf { it.isStaff }?.id
        addEditNormalWorkOrderRequest.assignedToGroup = selectedStaffAndGroup?.takeIf { !it.isStaff }?.id
        addEditNormalWorkOrderRequest.dueDate = formattedDueDate
        addEditNormalWorkOrderRequest.customQuestions = ArrayList(customQuestions).takeIf { it.isNotEmpty() }
        viewModelScope.launch {
            mutableAddEditWorkOrder.value = Result.Loading
            mutableAddEditWorkOrder.value =
                awaitReservationCall(serverAPI.addNormalWorkOrder(addEditNormalWorkOrderRequest)) { it.workOrderItemData != null }
        }
    }

    companion object {
        const val NORMAL_SERVICES_CATEGORY_ID = "5629c4a03949c780667d5c5d"
        const val EMERGENCY_SERVICES_CATEGORY_ID = "5629c4763949c780667d5c5c"
    }
}
