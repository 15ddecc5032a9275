/*
 * Forwards the result of the auto-payment save request to its AutoPaymentActivity. On failure it
 * hides progress and shows the error model. Every response, even null, goes to
 * processRecurringResponse, which hides progress itself.
 */
package com.garlero.riseliving.ui.resident.rent.autoPayment

import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.resident.payments.SaveRecurringPaymentsDetailsResponse
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import retrofit2.Call

class SaveAutoPaymentInfoCallback(private val activity: AutoPaymentActivity) : OnCallbackListener<SaveRecurringPaymentsDetailsResponse> {

    override fun onFailure(call: Call<SaveRecurringPaymentsDetailsResponse>?, model: ErrorModel?, isRetry: Boolean) {
        activity.hideProgress()
        activity.displayErrorFromErrorModel(model)
    }

    override fun onResponse(result: SaveRecurringPaymentsDetailsResponse?) {
        activity.processRecurringResponse(result)
    }
}
