package com.garlero.riseliving.ui.common.login.repository

import androidx.lifecycle.MutableLiveData
import com.garlero.riseliving.App
import com.garlero.riseliving.models.common.auth0.CheckAuth0Response
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.staff.LoginRequest
import com.garlero.riseliving.models.staff.LoginResponse
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import retrofit2.Call
import java.util.UUID
import com.garlero.riseliving.models.common.LoginResponse as ServerLoginResponse

/**
 * Sign-in calls of LoginActivity (through LoginViewModel). Each call answers in a new LiveData;
 * errors go to the error LiveData the caller passes (the same one for every call).
 */
object LoginRepository {

    /** The app version the server checks, as in the home check. */
    private const val APP_VERSION = "24.08.100"

    /** Signs in with e-mail and password, or with a single sign-on token in place of the password. */
    fun loginUser(
        email: String,
        password: String,
        auth0Token: String,
        errorLiveData: MutableLiveData<ErrorModel>
    ): MutableLiveData<LoginResponse> {
        val result = MutableLiveData<LoginResponse>()
        val request = LoginRequest().apply {
            this.email = email
            this.password = password.ifEmpty { null }
            this.auth0Token = auth0Token.ifEmpty { null }
            version = APP_VERSION
            deviceInfo.platform = "android"
            deviceInfo.deviceToken = App.dataManager.getFirebaseToken()
            deviceInfo.endPointId = App.dataManager.getEndPointID()
        }
        ApiHelper.enqueueWithRetry(App.appComponent.getServerAPI().logIn(request),
            object : OnCallbackListener<ServerLoginResponse> {
                override fun onResponse(response: ServerLoginResponse?) {
                    result.value = LoginResponse(
                        userData = response?.loginData?.userData,
                        propertyData = response?.loginData?.propertyData,
                        uuid = UUID.randomUUID().toString()
                    )
                }

                override fun onFailure(call: Call<ServerLoginResponse>?, model: ErrorModel?, isNetworkError: Boolean) {
                    errorLiveData.value = model ?: ErrorModel()
                }
            })
        return result
    }

    /** Which sign-in the e-mail's account uses (action: "login" or "signUp"). */
    fun checkAuth0(
        email: String?,
        action: String,
        errorLiveData: MutableLiveData<ErrorModel>
    ): MutableLiveData<CheckAuth0Response> {
        val result = MutableLiveData<CheckAuth0Response>()
        ApiHelper.enqueueWithRetry(App.appComponent.getServerAPI().checkAuth0(email, "android", action),
            object : OnCallbackListener<CheckAuth0Response> {
                override fun onResponse(response: CheckAuth0Response?) {
                    response?.let { result.value = it }
                }

                override fun onFailure(call: Call<CheckAuth0Response>?, model: ErrorModel?, isNetworkError: Boolean) {
                    errorLiveData.value = model ?: ErrorModel()
                }
            })
        return result
    }
}
