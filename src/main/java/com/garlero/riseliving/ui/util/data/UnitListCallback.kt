/*
 * Handles one page of the unit list response: it may clear stored units, saves the page
 * asynchronously and posts unitListLoaded on the event bus once saved, then either requests the
 * next page or marks loading finished. Paging state is shared through dataManager: the current
 * page number, the loaded and loading flags, and the last API timestamp.
 */
package com.garlero.riseliving.ui.util.data

import android.content.Context

import com.garlero.riseliving.interfaces.OnDBDataLoadedListener
import com.garlero.riseliving.models.common.UnitListResponse
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.staff.UnitModel
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.common.rxBus.Event
import com.garlero.riseliving.ui.common.rxBus.EventBus

import org.jetbrains.anko.runOnUiThread

import retrofit2.Call

import timber.log.Timber

class UnitListCallback(
    private val currentPage: Int,
    private val dbHelper: DBHelper,
    private val dataManager: DataManager,
    private val context: Context,
    private val serverDataHelper: BaseServerDataHelper
) : OnCallbackListener<UnitListResponse> {

    override fun onResponse(response: UnitListResponse?) {
        // A null response, data or result leaves every dataManager flag as it was, including
        // unitListLoading.
        response?.unitListData?.result?.let {
            Timber.d(
                "getUnitList, Total Unit: ${response.unitListData?.count}, Received Unit: ${it.size}, timeStamp: ${response.unitListData?.timeStamp}"
            )
            // Without a timestamp the first page is a full reload, so clear the stored units
            if (currentPage == 1 && response.unitListData?.timeStamp == null) {
                dbHelper.removeAllObjectsByClass(UnitModel())
            }
            // When dataManager is not active, the page is not saved, no further page is requested
            // and the flags stay unchanged.
            if (dataManager.isActive == true) {
                context.runOnUiThread {
                    // The event is posted only after the save reports completion, not when this
                    // block runs.
                    dbHelper.saveUnitListToDBAsync(it, object : OnDBDataLoadedListener {
                        override fun onDBDataSaved() {
                            super.onDBDataSaved()
                            EventBus.passEvent(Event().unitListLoaded)
                        }
                    })
                }
                // A full page means more units may follow
                val pageSize = 1000
                val nSize = response.unitListData?.result?.size ?: 0
                if (nSize == pageSize) {
                    val nCount = response.unitListData?.count ?: 0
                    // Example: count 2500, page 2 returns 1000 units, and 2500 > 2000 requests
                    // page 3, which returns 500 and ends loading; with count 2000 the full page 2
                    // ends loading because 2000 > 2000 is false.
                    if (nCount > (currentPage * pageSize)) {
                        dataManager.currentUnitListPage = currentPage + 1
                        serverDataHelper.getUnitList(context, dataManager, dbHelper)
                    } else {
                        dataManager.unitListLoaded = true
                        dataManager.unitListLoading = false
                    }
                } else {
                    dataManager.unitListLoaded = true
                    dataManager.unitListLoading = false
                }
                // Only a non-null timestamp replaces the stored one, so a response without one
                // keeps the earlier value.
                response.unitListData?.timeStamp?.let { timeStamp ->
                    dataManager.unitListApiTimeStamp = timeStamp
                }
            }
        }
    }

    /**
     * A failure only clears the loading flag; unitListLoaded and the page counter are left
     * untouched.
     */
    override fun onFailure(call: Call<UnitListResponse>?, error: ErrorModel?, showError: Boolean) {
        dataManager.unitListLoading = false
    }
}
