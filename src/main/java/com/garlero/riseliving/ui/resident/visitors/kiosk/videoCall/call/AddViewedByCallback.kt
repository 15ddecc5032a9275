/*
 * Supplies a listener for GuestDetailsResponse requests that ignores both success and failure, so
 * the viewed-by update CallActivity enqueues with it runs fire-and-forget and never touches the
 * screen.
 */
package com.garlero.riseliving.ui.resident.visitors.kiosk.videoCall.call

import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.staff.visitors.GuestDetailsResponse
import com.garlero.riseliving.network.apiHelper.OnCallbackListener

import retrofit2.Call

class AddViewedByCallback : OnCallbackListener<GuestDetailsResponse?> {
    override fun onFailure(call: Call<GuestDetailsResponse?>?, model: ErrorModel?,
                           isRetryable: Boolean) {
        //Do nothing.
    }

    override fun onResponse(response: GuestDetailsResponse?) {
        //Do nothing.
    }
}
