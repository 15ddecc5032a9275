/*
 * Receives the property's payment settings. On failure it shows the error response in a snackbar.
 * On success it passes any instant bank verification fee to the activity as a Float, then shows
 * the verification options.
 */
package com.garlero.riseliving.ui.resident.rent.bankAccounts

import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.common.property.PaymentSetting
import com.garlero.riseliving.network.apiHelper.OnCallbackListener

import retrofit2.Call

class PropertyPaymentSettingCallback(private val activity : BankAccountListActivity) : OnCallbackListener<PaymentSetting> {
    override fun onFailure(call: Call<PaymentSetting>?, model: ErrorModel?, showError: Boolean) {
        activity.displayErrorSnackBar(model?.errorResponse)
    }
    override fun onResponse(data: PaymentSetting?) {
        data?.paymentSettingData?.instantBankVerificationFee?.let {
            activity.setInstantBankVerificationFee(it.toFloat())
        }
        // Runs whether or not a fee was present in the response.
        activity.showVerificationOptions()
    }
}
