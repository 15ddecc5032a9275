/*
 * The kept lists live in one companion-object map, so every instance shares them. cacheList and
 * getCachedList lock on that map. getWorkOrderList checks that the answer holds
 * workOrderListResponseData. The feature lookup opens the default Realm and copies the row out
 * before the Realm closes.
 */
package com.garlero.riseliving.ui.common.workOrderList.repository

import com.garlero.riseliving.App
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.ServiceCategoryData
import com.garlero.riseliving.models.common.workorders.workOrderDetail.WorkOrderItemData
import com.garlero.riseliving.models.common.workorders.workOrderDetail.WorkOrderListResponse
import com.garlero.riseliving.network.ServerAPI
import com.garlero.riseliving.ui.common.reservation.repository.awaitReservationCall
import com.garlero.riseliving.ui.util.data.DBHelper
import io.realm.Realm

/**
 * Work-order pages from the server; the items of the lists loaded in this run of the app are kept
 * (per list) so that the list still shows them without a connection.
 */
class WorkOrderListRepositoryImpl(
    private val serverAPI: ServerAPI = App.appComponent.serverAPI,
) : IWorkOrderListRepository {

    override suspend fun getWorkOrderList(url: String): Result<WorkOrderListResponse> =
        awaitReservationCall(serverAPI.getWorkOrderList(url)) { it.workOrderListResponseData != null }

    override fun cacheList(key: String, page: Int, items: List<WorkOrderItemData>) {
        synchronized(cachedLists) {
            val list = cachedLists.getOrPut(key) { ArrayList() }
            // Page 1, or any page below it, empties the kept list first; later pages only append.
            // For example, page 1 with ids a and b followed by page 2 with b and c keeps a, b, c.
            if (page <= 1) list.clear()
            // An item whose id is already kept is skipped. Each new item scans the whole list.
            items.forEach { item -> if (list.none { it.id == item.id }) list.add(item) }
        }
    }

    override fun getCachedList(key: String): List<WorkOrderItemData> =
        synchronized(cachedLists) { ArrayList(cachedLists[key].orEmpty()) }

    override fun getFeatureBySlugFromDB(slug: String): ServiceCategoryData? =
        Realm.getDefaultInstance().use { realm ->
            DBHelper(realm).getFeatureBySlugFromDB(slug)?.let { realm.copyFromRealm(it) }
        }

    companion object {
        private val cachedLists = HashMap<String, ArrayList<WorkOrderItemData>>()
    }
}
