/*
 * Handles each page of a staff contacts request. It reports failure and clears the staff loading
 * flag on an error, a null response or a null result. Otherwise it saves the page on the UI thread
 * and asks the helper for the next page while pages come back full, advancing the caller's shared
 * page counter.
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

class StaffContactsCallback(private val pageNumber: Ref.IntRef,
    private val helper: BaseServerDataHelper,
    private val listener: BaseServerDataHelper.UsersDataListener?) : OnCallbackListener<AllUserContactsResponse> {

    override fun onFailure(call: Call<AllUserContactsResponse>?, error: ErrorModel?, isNetworkError: Boolean) {
        listener?.onUserDataFailed()
        App.dataManager.setStaffUsersLoading(false)
    }

    override fun onResponse(response: AllUserContactsResponse?) {
        if (response == null || response.result == null) {
            listener?.onUserDataFailed()
            App.dataManager.setStaffUsersLoading(false)
            return
        }

        try {
            // A first page without a timestamp clears the stored staff user data before the new
            // rows are saved.
            if (pageNumber.element == 1 && response.timestamp == null) {
                BaseServerDataHelper.dbHelper?.removeUsersDataFromDB(3)
            }
            // When dataManager is inactive, the page is not saved, no further page is fetched, no
            // flags change and no timestamp is stored. The listener is still notified.
            if (App.dataManager != null && App.dataManager?.isActive == true) {
                // Posting to the UI thread means the save can finish after the paging decision
                // below.
                helper.context.runOnUiThread {
                    BaseServerDataHelper.dbHelper?.saveUsersArrayToDBAsync(response.result, object: OnDBDataLoadedListener {
                        override fun onDBDataSaved() {
                            super.onDBDataSaved()
                            EventBus.passEvent(Event().staffContactLoaded)
                        }
                    })
                }
                // The page is full at 1000 rows. With count 1500, page 1 requests page 2, and a
                // page 2 of 500 rows marks staff as loaded.
                if (response.result?.size == 1000 && response.count > 1000 * pageNumber.element) {
                    pageNumber.element = pageNumber.element.plus(1)
                    helper.getAllStaffsContacts(pageNumber.element, listener)
                } else {
                    // Unlike residents, staff are marked loaded whenever paging ends, with no
                    // filter check.
                    App.dataManager.setStaffUsersLoaded(true)
                    App.dataManager.setStaffUsersLoading(false)
                }

                if (response.timestamp != null) {
                    App.dataManager.setStaffAPITimestamp(response.timestamp!!)
                }
            }
            listener?.onUsersLoaded(response.result)
            Timber.d("BaseServerDataHelper - getAllStaffContacts Total Staff users: ${response.result?.size}, Timestamp: ${response.timestamp}")
        } catch (ex: Exception) {
            // Any exception in the steps above, including one from a next-page request, is
            // reported as failure and clears the loading flag.
            listener?.onUserDataFailed()
            App.dataManager.setStaffUsersLoading(false)
            Timber.e("BaseServerDataHelper - getAllStaffsContacts - errMessage: ${ex.message}")
        }
    }
}
