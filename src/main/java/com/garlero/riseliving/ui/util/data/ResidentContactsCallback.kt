/*
 * Handles each page of a resident contacts request. A failure, a null response or a null result
 * reports failure to the listener and clears the resident loading flag. A good page is saved on
 * the UI thread, and the next page is requested while pages come back full. The page counter is a
 * mutable box held by the caller, so increments made here are visible outside this callback.
 */
package com.garlero.riseliving.ui.util.data

import com.garlero.riseliving.App
import com.garlero.riseliving.interfaces.OnDBDataLoadedListener
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.resident.common.AllUserContactsResponse
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.common.rxBus.Event
import com.garlero.riseliving.ui.common.rxBus.EventBus
import kotlin.jvm.internal.Ref
import org.jetbrains.anko.runOnUiThread
import retrofit2.Call
import timber.log.Timber

class ResidentContactsCallback(private val pageNumber: Ref.IntRef,
private val unitId: String?,
private val propertyId: String?,
private val helper: BaseServerDataHelper,
private val listener: BaseServerDataHelper.UsersDataListener?) : OnCallbackListener<AllUserContactsResponse> {

    override fun onFailure(call: Call<AllUserContactsResponse>?, error: ErrorModel?, isNetworkError: Boolean) {
        listener?.onUserDataFailed()
        App.dataManager.setResidentUsersLoading(false)
    }

    override fun onResponse(response: AllUserContactsResponse?) {
        if (response == null || response.result == null) {
            listener?.onUserDataFailed()
            App.dataManager.setResidentUsersLoading(false)
            return
        }

        try {
            // Stored user data is cleared only on a first page with no timestamp, and only for a
            // request filtered by neither unit nor property id.
            if (pageNumber.element == 1 && response.timestamp == null) {
                if (unitId.isNullOrEmpty()) {
                    if (propertyId.isNullOrEmpty()) {
                        BaseServerDataHelper.dbHelper?.removeUsersDataFromDB(4)
                    }
                }
            }
            App.dataManager.setCurrentLoadedPage(pageNumber.element, "CURRENT_PAGE_RESIDENT")

            // When dataManager is not active, nothing is saved or paged and no flags change, but
            // the listener below still gets the result.
            if (App.dataManager != null && App.dataManager?.isActive == true) {
                // The save is posted to the UI thread, so it can run after the paging and flag
                // updates below.
                helper.context.runOnUiThread {
                    BaseServerDataHelper.dbHelper?.saveUsersArrayToDBAsync(response.result, object: OnDBDataLoadedListener {
                        override fun onDBDataSaved() {
                            super.onDBDataSaved()
                            EventBus.passEvent(Event().residentContactLoaded)
                        }
                    })
                }
                // A page of exactly 1000 rows means more may follow. With count 2500, pages 1 and
                // 2 move on, and page 3 returns 500 rows and ends the load. With count 2000, page
                // 2 stops because 2000 is not above 2000.
                if (response.result?.size == 1000 && response.count > 1000 * pageNumber.element) {
                    pageNumber.element = pageNumber.element.plus(1)
                    // The next page is requested with the property id and with null in place of
                    // the unit id.
                    helper.getAllResidentsContacts(propertyId, pageNumber.element, null, listener)
                } else {
                    if (unitId.isNullOrEmpty()) {
                        if (propertyId.isNullOrEmpty()) {
                            App.dataManager.setResidentUsersLoaded(true)
                        }
                    }
                    App.dataManager.setResidentUsersLoading(false)
                }

                if (response.timestamp != null) {
                    // The timestamp is kept only for unfiltered loads.
                    if (unitId.isNullOrEmpty() && propertyId.isNullOrEmpty()) {
                        App.dataManager.setResidentAPITimestamp(response.timestamp!!)
                    }
                }
            }
            listener?.onUsersLoaded(response.result)
            Timber.d("BaseServerDataHelper - getAllResidentsContacts - Success: ${response.result?.size}, Timestamp ${response.timestamp}")
        } catch (ex: Exception) {
            listener?.onUserDataFailed()
            App.dataManager.setResidentUsersLoading(false)
            Timber.e("BaseServerDataHelper - getAllResidentsContacts - errMessage: ${ex.message}")
        }
    }
}
