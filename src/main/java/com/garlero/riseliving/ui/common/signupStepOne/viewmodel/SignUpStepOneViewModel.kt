/*
 * Loads the sign-up choices in two steps, each published through its own LiveData as Loading, then
 * Success or Failure. The first step is the property list, and the second is the units of
 * whichever property is chosen. Only the unit request is kept, so a newer choice can cancel the
 * one in flight, and that cancellation is not reported as a failure.
 */
package com.garlero.riseliving.ui.common.signupStepOne.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.garlero.riseliving.App
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.UnitListResponse
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.staff.PropertiesResponse
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import retrofit2.Call

/**
 * First sign-up step: the properties open to sign-up and the units of the chosen property, each
 * as Loading, then Success or Failure (with the server's message).
 */
class SignUpStepOneViewModel : ViewModel() {

    val propertyListEvent = MutableLiveData<Result<PropertiesResponse>>()
    val unitListEvent = MutableLiveData<Result<UnitListResponse>>()

    private var unitCall: Call<UnitListResponse>? = null

    fun getPropertyList() {
        propertyListEvent.value = Result.Loading
        ApiHelper.enqueueWithRetry(App.appComponent.getServerAPI().getSignUpProperties(),
            object : OnCallbackListener<PropertiesResponse> {
                override fun onResponse(response: PropertiesResponse?) {
                    // A reply without a body counts as a failure, carrying an Exception with no
                    // message.
                    propertyListEvent.value = response?.let { Result.Success(it) }
                        ?: Result.Failure(Exception())
                }

                override fun onFailure(call: Call<PropertiesResponse>?, model: ErrorModel?, isNetworkError: Boolean) {
                    // The server's message travels on the Exception; a null model gives a null
                    // message.
                    propertyListEvent.value = Result.Failure(Exception(model?.msg))
                }
            })
    }

    /** A new choice replaces the units of the property chosen before. */
    fun getUnitList(propertyId: String) {
        // Example: choosing property A and then B before A answers cancels A's call, so the list
        // ends with B's units, not A's.
        unitCall?.cancel()
        unitListEvent.value = Result.Loading
        val call = App.appComponent.getServerAPI().getSignUpUnits(propertyId)
        unitCall = call
        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<UnitListResponse> {
            override fun onResponse(response: UnitListResponse?) {
                unitListEvent.value = response?.let { Result.Success(it) } ?: Result.Failure(Exception())
            }

            override fun onFailure(call: Call<UnitListResponse>?, model: ErrorModel?, isNetworkError: Boolean) {
                // A cancelled call, whether from a newer choice or from onCleared, ends here
                // silently, so a Failure does not replace the newer Loading or result.
                if (call?.isCanceled == true) return
                unitListEvent.value = Result.Failure(Exception(model?.msg))
            }
        })
    }

    override fun onCleared() {
        unitCall?.cancel()
        super.onCleared()
    }
}
