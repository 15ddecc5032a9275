/*
 * Handles each page of a work order staff contacts request. It mirrors the staff flow but uses the
 * work order staff loading, loaded and timestamp flags and a separate save method. A first page
 * with no timestamp removes every stored WOStaffUserContact. Later full pages advance the caller's
 * shared page counter and fetch onward. A failure, a null response or a null result reports to the
 * listener and clears the loading flag.
 */
package com.garlero.riseliving.ui.util.data

import com.garlero.riseliving.App
import com.garlero.riseliving.interfaces.OnDBDataLoadedListener
import com.garlero.riseliving.models.common.WOStaffUserContact
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.resident.common.AllWOStaffUserContactsResponse
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.common.rxBus.Event
import com.garlero.riseliving.ui.common.rxBus.EventBus
import kotlin.jvm.internal.Ref
import org.jetbrains.anko.runOnUiThread
import retrofit2.Call
import timber.log.Timber

class WorkOrderStaffContactsCallback(private val pageNumber: Ref.IntRef,
private val helper: BaseServerDataHelper,
private val listener: BaseServerDataHelper.StaffUsersDataListener?) : OnCallbackListener<AllWOStaffUserContactsResponse> {

    override fun onFailure(call: Call<AllWOStaffUserContactsResponse>?, error: ErrorModel?, isNetworkError: Boolean) {
        listener?.onUserDataFailed()
        App.dataManager.setWOStaffUsersLoading(false)
    }

    override fun onResponse(response: AllWOStaffUserContactsResponse?) {
        if (response == null || response.result == null) {
            listener?.onUserDataFailed()
            App.dataManager.setWOStaffUsersLoading(false)
            return
        }

        try {
            if (pageNumber.element == 1 && response.timestamp == null) {
                // The whole WOStaffUserContact class is removed by passing an empty instance as
                // the type to match.
                BaseServerDataHelper.dbHelper?.removeAllObjectsByClass(WOStaffUserContact())
            }
            // When dataManager is inactive, there is no save, no paging and no loaded-flag change.
            // The listener is still called below.
            if (App.dataManager != null && App.dataManager?.isActive == true) {
                // The database write is posted to the UI thread and can complete after the code
                // that follows. The event fires only once the save reports completion.
                helper.context.runOnUiThread {
                    BaseServerDataHelper.dbHelper?.saveWoStaffUsersToDBAsync(response.result, object: OnDBDataLoadedListener {
                        override fun onDBDataSaved() {
                            super.onDBDataSaved()
                            EventBus.passEvent(Event().woStaffContactLoaded)
                        }
                    })
                }
                // Paging goes on only when the page is full at 1000 rows and count exceeds 1000
                // times the current page. For example, a count of 1200 on page 1 fetches page 2.
                if (response.result?.size == 1000 && response.count > 1000 * pageNumber.element) {
                    pageNumber.element = pageNumber.element.plus(1)
                    helper.getAllWorkOrderStaffContacts(pageNumber.element, listener)
                } else {
                    App.dataManager.setWOStaffUsersLoaded(true)
                    App.dataManager.setWOStaffUsersLoading(false)
                }
            }
            // Unlike the other contact callbacks, the timestamp is stored even when dataManager is
            // inactive.
            if (response.timestamp != null) {
                App.dataManager.setWOStaffAPITimestamp(response.timestamp!!)
            }
            listener?.onUsersLoaded(response.result)
            Timber.d("BaseServerDataHelper - getAllWorkOrderStaffContacts - Total Staff users: ${response.result?.size}, Timestamp: ${response.timestamp}")
        } catch (ex: Exception) {
            // A thrown exception reports failure and clears the loading flag, but it does not
            // change the loaded flag.
            listener?.onUserDataFailed()
            App.dataManager.setWOStaffUsersLoading(false)
            Timber.e("BaseServerDataHelper - getAllWorkOrderStaffContacts - errMessage: ${ex.message}")
        }
    }
}
