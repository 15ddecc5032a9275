package com.garlero.riseliving.ui.common.workOrderList.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.ServiceCategoryData
import com.garlero.riseliving.models.common.workorders.workOrderDetail.WorkOrderItemData
import com.garlero.riseliving.models.common.workorders.workOrderDetail.WorkOrderListResponse
import com.garlero.riseliving.ui.common.workOrderList.repository.IWorkOrderListRepository
import com.garlero.riseliving.ui.common.workOrderList.repository.WorkOrderListRepositoryImpl
import com.garlero.riseliving.ui.resident.events.filterDate.FilterDateItem
import com.garlero.riseliving.ui.staff.workordersManager.workorderList.RequestHelper
import kotlinx.coroutines.launch

/**
 * One work-order list (a tab of normal or emergency work orders): its pages from the server, in
 * workOrderListEvent, and without a connection the items loaded earlier, narrowed to the selected
 * status chips (staff).
 */
class WorkOrderListViewModel @JvmOverloads constructor(
    private val repo: IWorkOrderListRepository = WorkOrderListRepositoryImpl(),
) : ViewModel() {

    private val mutableWorkOrderListEvent = MutableLiveData<Result<WorkOrderListResponse?>>()
    val workOrderListEvent: LiveData<Result<WorkOrderListResponse?>> get() = mutableWorkOrderListEvent

    fun getWorkOrderList(
        apiPath: RequestHelper,
        filterList: ArrayList<FilterDateItem>,
        isSearchShown: Boolean,
        page: Int,
        userType: Int,
        workOrderType: Int?,
        typeWo: Int?,
    ) {
        viewModelScope.launch {
            mutableWorkOrderListEvent.value = Result.Loading
            val result = repo.getWorkOrderList(apiPath.url)
            if (result is Result.Success && !isSearchShown) {
                // Searched lists are not kept: the offline list is the plain one of the tab.
                result.data.workOrderListResponseData?.workOrderItemDataList?.let { items ->
                    repo.cacheList(cacheKey(workOrderType, typeWo), page, items)
                }
            }
            mutableWorkOrderListEvent.value = result
        }
    }

    /** The items kept of this tab's list, with the statuses of the selected chips (all when none). */
    fun getListFromLocalCache(filterList: ArrayList<FilterDateItem>, workOrderType: Int?, typeWo: Int?): List<WorkOrderItemData> {
        val statuses = filterList.filter { it.isSelected }.flatMap { chip ->
            when (chip.filterType) {
                "WO_OPEN" -> listOf(0, 1, 2, 6)
                "WO_COMPLETED" -> listOf(4)
                "WO_CLOSED" -> listOf(3)
                else -> emptyList()
            }
        }
        return repo.getCachedList(cacheKey(workOrderType, typeWo))
            .filter { statuses.isEmpty() || it.workOrderStatus in statuses }
    }

    fun getFeatureBySlugFromDB(slug: String): ServiceCategoryData? = repo.getFeatureBySlugFromDB(slug)

    private fun cacheKey(workOrderType: Int?, typeWo: Int?) = "$workOrderType/$typeWo"
}
