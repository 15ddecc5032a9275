package com.garlero.riseliving.ui.resident.rent.viewModel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.garlero.riseliving.models.common.Result

/**
 * The resident's external payment pages: the screens observe the Bilt and Paymentus page answers
 * ([com.garlero.riseliving.ui.resident.rent.model.BiltPaymentUrlResponse],
 * [com.garlero.riseliving.ui.resident.rent.model.PaymentusPaymentUrlResponse]) and open the page.
 */
class PaymentViewModel : ViewModel() {
    val biltPaymentInfoLiveData = MutableLiveData<Result<Any>>()
    val paymentusPaymentInfoLiveData = MutableLiveData<Result<Any>>()
}
