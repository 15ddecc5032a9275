package com.garlero.riseliving.ui.resident.rent.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.garlero.riseliving.App
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.resident.payments.PaymentDueAmountResponse
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import retrofit2.Call

/**
 * The resident's payments: what the unit owes (PaymentFragment's balance and pay buttons), and
 * the external payment pages: the screens observe the Bilt and Paymentus page answers
 * ([com.garlero.riseliving.ui.resident.rent.model.BiltPaymentUrlResponse],
 * [com.garlero.riseliving.ui.resident.rent.model.PaymentusPaymentUrlResponse]) and open the page.
 */
class PaymentViewModel : ViewModel() {
    val biltPaymentInfoLiveData = MutableLiveData<Result<Any>>()
    val paymentusPaymentInfoLiveData = MutableLiveData<Result<Any>>()

    private val mutablePaymentDueAmount = MutableLiveData<Result<PaymentDueAmountResponse>>()

    val paymentDueAmountLiveData: LiveData<Result<PaymentDueAmountResponse>>
        get() = mutablePaymentDueAmount

    /** Loads what the unit owes; only an answer with code 200 is a Success. */
    fun getPaymentDueAmount() {
        mutablePaymentDueAmount.value = Result.Loading
        ApiHelper.enqueueWithRetry(App.serverResidentAPI.getPaymentDueAmount(App.dataManager.unitsId),
            object : OnCallbackListener<PaymentDueAmountResponse> {
                override fun onResponse(response: PaymentDueAmountResponse?) {
                    mutablePaymentDueAmount.value = if (response?.code == 200) {
                        Result.Success(response)
                    } else {
                        Result.Failure(Exception(response?.message))
                    }
                }

                override fun onFailure(call: Call<PaymentDueAmountResponse>?, model: ErrorModel?, isNetworkError: Boolean) {
                    mutablePaymentDueAmount.value = Result.Failure(Exception(model?.msg))
                }
            })
    }
}
