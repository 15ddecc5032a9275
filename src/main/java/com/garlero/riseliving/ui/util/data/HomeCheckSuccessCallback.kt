/*
 * Realm success callback that passes the saved HomeCheckResponse to the listener after the
 * transaction commits; a null listener does nothing.
 */
package com.garlero.riseliving.ui.util.data

import com.garlero.riseliving.interfaces.OnDBDataLoadedListener
import com.garlero.riseliving.models.resident.common.HomeCheckResponse

import io.realm.Realm

class HomeCheckSuccessCallback(
    private val listener: OnDBDataLoadedListener?,
    private val response: HomeCheckResponse
) : Realm.Transaction.OnSuccess {
    override fun onSuccess() {
        listener?.onPropertyDBDataSaved(response)
    }
}
