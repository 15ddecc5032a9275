/*
 * Fetches the property's Stripe publishable key and publishes it through LiveData, which outlives
 * configuration changes along with the view model. Each outcome posts a value: a missing key in
 * the answer and a failed call both post "", so observers always hear back and can read an empty
 * string as "no key".
 */
package com.garlero.riseliving.ui.resident.rent.cards.addCard

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.garlero.riseliving.App
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.resident.payments.StripePublicKeyResponse
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import retrofit2.Call

/** The Stripe publishable key of the resident's property, which a new card's token is made with; "" when the server gives none. */
class StripeViewModel : ViewModel() {

    /**
     * Has no value until loadStripePublicKey's call answers, so an observer added earlier waits
     * for that answer.
     */
    val stripePublicKey = MutableLiveData<String>()

    fun loadStripePublicKey() {
        ApiHelper.enqueueWithRetry(App.serverResidentAPI.getStripePublicKey(), object : OnCallbackListener<StripePublicKeyResponse> {
            override fun onResponse(response: StripePublicKeyResponse?) {
                stripePublicKey.value = response?.data?.stripePublicKey.orEmpty()
            }

            override fun onFailure(call: Call<StripePublicKeyResponse>?, model: ErrorModel?, isNetworkError: Boolean) {
                stripePublicKey.value = ""
            }
        })
    }
}
