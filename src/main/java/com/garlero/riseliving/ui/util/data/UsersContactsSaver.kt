/*
 * Saves the contacts from the response to the database and, once the save reports it is done,
 * loads staff users through the helper with the same listener.
 */
package com.garlero.riseliving.ui.util.data

import android.content.Context
import com.garlero.riseliving.interfaces.OnDBDataLoadedListener
import com.garlero.riseliving.models.resident.common.AllUserContactsResponse
import com.garlero.riseliving.ui.util.data.BaseServerDataHelper.UsersDataListener

class UsersContactsSaver (
    private val response: AllUserContactsResponse,
    private val helper: BaseServerDataHelper,
    private val listener: UsersDataListener,
): (Context) -> Unit {
    override fun invoke(context: Context) {
        // If dbHelper is null, nothing is saved and getStaffUsers is never called.
        BaseServerDataHelper.dbHelper?.saveUsersArrayToDBAsync(
                response.result,
                object : OnDBDataLoadedListener {
                    override fun onDBDataSaved() {
                        super.onDBDataSaved()
                        helper.getStaffUsers(listener)
                    }
                },
            )
    }
}
