package com.garlero.riseliving.ui.resident.rent.oneTimePayment.presentation

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.garlero.riseliving.App
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.common.property.PaymentSetting
import com.garlero.riseliving.models.resident.payments.OneTimePaymentRequest
import com.garlero.riseliving.models.resident.payments.OneTimePaymentResponse
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.resident.rent.oneTimePayment.data.repository.OneTimePaymentRepositoryImpl
import com.garlero.riseliving.ui.resident.rent.oneTimePayment.domain.repository.IOneTimePaymentRepository
import java.util.Locale
import kotlinx.coroutines.launch
import retrofit2.Call

/**
 * State of the one-time payment screen (SpecifyAmountActivity): the property's payment settings
 * and which payment type (1 card, 2 bank account) the screen opened the payment method list for,
 * kept here so the result is read against it after a configuration change.
 */
class OneTimePaymentViewModel(
    application: Application,
    private val repository: IOneTimePaymentRepository
) : AndroidViewModel(application) {

    /** For the default view model factory, which passes only the Application. */
    constructor(application: Application) : this(
        application, OneTimePaymentRepositoryImpl(application, App.dataManager, App.serverResidentAPI)
    )

    private val mutablePaymentSetting = MutableLiveData<Result<PaymentSetting>>()

    val paymentSettingLiveData: LiveData<Result<PaymentSetting>>
        get() = mutablePaymentSetting

    private val mutablePayment = MutableLiveData<Result<OneTimePaymentResponse>>()

    /** The one-time payment's answer: Success once the server has made it. */
    val paymentLiveData: LiveData<Result<OneTimePaymentResponse>>
        get() = mutablePayment

    /** 0 until a payment method list is opened; then 1 (cards) or 2 (bank accounts). */
    var activityResultPaymentType: Int = 0
        private set

    fun setActivityResultPaymentType(paymentType: Int) {
        activityResultPaymentType = paymentType
    }

    /**
     * Pays amount plus processingFee (= totalAmount) once with the card or bank account sourceId
     * (paymentType "card" / "bank_account"). Only an answer with code 200 is a Success.
     */
    fun makePayment(amount: Double, processingFee: Double, totalAmount: Double, paymentType: String, sourceId: String?) {
        mutablePayment.value = Result.Loading
        val request = OneTimePaymentRequest(money(amount), money(processingFee), money(totalAmount), paymentType, sourceId)
        ApiHelper.enqueueWithRetry(App.serverResidentAPI.makeOneTimePayment(request),
            object : OnCallbackListener<OneTimePaymentResponse> {
                override fun onResponse(response: OneTimePaymentResponse?) {
                    mutablePayment.value = if (response?.code == 200) Result.Success(response)
                    else Result.Failure(Exception(response?.message))
                }

                override fun onFailure(call: Call<OneTimePaymentResponse>?, model: ErrorModel?, isNetworkError: Boolean) {
                    mutablePayment.value = Result.Failure(Exception(model?.msg))
                }
            })
    }

    private fun money(value: Double): String = String.format(Locale.US, "%.2f", value)

    /**
     * Loads the property's payment settings through the repository: Success needs the settings
     * data; an answer without it is a Failure with the server's message.
     */
    fun fetchPaymentSetting() {
        mutablePaymentSetting.value = Result.Loading
        viewModelScope.launch { mutablePaymentSetting.value = repository.fetchPaymentSetting() }
    }
}
