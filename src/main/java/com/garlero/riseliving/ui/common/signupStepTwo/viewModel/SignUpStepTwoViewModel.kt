package com.garlero.riseliving.ui.common.signupStepTwo.viewModel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.garlero.riseliving.App
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.staff.AddUserAppRequest
import com.garlero.riseliving.models.staff.RegisterUserResponse
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.network.apiHelper.exception.ApiException
import retrofit2.Call

/**
 * Second sign-up step: holds the new resident's data (addUserAppRequest, with the property and
 * unit of step one) and registers it. registerEvent gives Loading, then Success with the
 * server's answer or Failure with an [ApiException] carrying the server's error.
 */
class SignUpStepTwoViewModel : ViewModel() {

    val addUserAppRequest = AddUserAppRequest()

    val registerEvent = MutableLiveData<Result<RegisterUserResponse>>()

    fun registerUser() {
        registerEvent.value = Result.Loading
        ApiHelper.enqueueWithRetry(App.appComponent.getServerAPI().registerUser(addUserAppRequest),
            object : OnCallbackListener<RegisterUserResponse> {
                override fun onResponse(response: RegisterUserResponse?) {
                    registerEvent.value = response?.let { Result.Success(it) }
                        ?: Result.Failure(ApiException(ErrorModel()))
                }

                override fun onFailure(call: Call<RegisterUserResponse>?, model: ErrorModel?, isNetworkError: Boolean) {
                    registerEvent.value = Result.Failure(ApiException(model))
                }
            })
    }
}
