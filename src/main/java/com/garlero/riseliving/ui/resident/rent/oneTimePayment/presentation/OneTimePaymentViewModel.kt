package com.garlero.riseliving.ui.resident.rent.oneTimePayment.presentation

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.garlero.riseliving.App
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.common.property.PaymentSetting
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import retrofit2.Call

/**
 * State of the one-time payment screen (SpecifyAmountActivity): the property's payment settings
 * and which payment type (1 card, 2 bank account) the screen opened the payment method list for,
 * kept here so the result is read against it after a configuration change.
 */
class OneTimePaymentViewModel : ViewModel() {

    private val mutablePaymentSetting = MutableLiveData<Result<PaymentSetting>>()

    val paymentSettingLiveData: LiveData<Result<PaymentSetting>>
        get() = mutablePaymentSetting

    /** 0 until a payment method list is opened; then 1 (cards) or 2 (bank accounts). */
    var activityResultPaymentType: Int = 0
        private set

    fun setActivityResultPaymentType(paymentType: Int) {
        activityResultPaymentType = paymentType
    }

    /**
     * Loads the property's payment settings. Success needs the settings data; an answer without it
     * is a Failure with the server's message.
     */
    fun fetchPaymentSetting() {
        mutablePaymentSetting.value = Result.Loading
        ApiHelper.enqueueWithRetry(App.serverResidentAPI.propertyPaymentSetting,
            object : OnCallbackListener<PaymentSetting> {
                override fun onResponse(response: PaymentSetting?) {
                    mutablePaymentSetting.value = if (response?.paymentSettingData != null) {
                        Result.Success(response)
                    } else {
                        Result.Failure(Exception(response?.errorMessage))
                    }
                }

                override fun onFailure(call: Call<PaymentSetting>?, model: ErrorModel?, isNetworkError: Boolean) {
                    mutablePaymentSetting.value = Result.Failure(Exception(model?.msg))
                }
            })
    }
}
