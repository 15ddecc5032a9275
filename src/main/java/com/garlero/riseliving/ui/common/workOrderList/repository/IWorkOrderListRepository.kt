package com.garlero.riseliving.ui.common.workOrderList.repository

import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.ServiceCategoryData
import com.garlero.riseliving.models.common.workorders.workOrderDetail.WorkOrderItemData
import com.garlero.riseliving.models.common.workorders.workOrderDetail.WorkOrderListResponse

/** The work-order list: a page from the server, the items kept from earlier pages, the user's features. */
interface IWorkOrderListRepository {
    /** url: "/api/workorders?..." as RequestHelper builds it. */
    suspend fun getWorkOrderList(url: String): Result<WorkOrderListResponse>

    /** Keeps the items of a list (by its key) for getCachedList; page 1 replaces what was kept. */
    fun cacheList(key: String, page: Int, items: List<WorkOrderItemData>)

    fun getCachedList(key: String): List<WorkOrderItemData>

    fun getFeatureBySlugFromDB(slug: String): ServiceCategoryData?
}
