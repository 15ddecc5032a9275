/*
 * Sends login and check-auth0 requests to LoginRepository and returns the LiveData each repository
 * call produces. It also keeps one error LiveData per request kind for the life of the view model
 * and passes it into every call. Each call replaces the stored result LiveData, so observers of an
 * earlier result are not moved to the new one, while observers of loginError or auth0Error stay
 * attached to the same object across calls.
 */
package com.garlero.riseliving.ui.common.login.viewModel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.garlero.riseliving.models.common.auth0.CheckAuth0Response
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.staff.LoginResponse
import com.garlero.riseliving.ui.common.login.repository.LoginRepository

class LoginViewModel : ViewModel() {

    /**
     * Created once and never reassigned, so the holder the repository writes errors into is the
     * same one exposed by loginError.
     */
    private var mutableLoginErrorLiveData = MutableLiveData<ErrorModel>()
    private var mutableLoginLiveData: MutableLiveData<LoginResponse>? = null

    private var mutableCheckAuth0ErrorLiveData = MutableLiveData<ErrorModel>()
    private var mutableCheckAuth0LiveData: MutableLiveData<CheckAuth0Response>? = null

    fun loginUser(email: String, password: String, token: String): MutableLiveData<LoginResponse> {

        mutableLoginLiveData =
            LoginRepository.loginUser(email, password, token, mutableLoginErrorLiveData)

        return mutableLoginLiveData!!
    }

    val loginError: MutableLiveData<ErrorModel>
        get() = mutableLoginErrorLiveData

    fun checkAuth0(email: String?, action: String): MutableLiveData<CheckAuth0Response> {

        mutableCheckAuth0LiveData =
            LoginRepository.checkAuth0(email, action, mutableCheckAuth0ErrorLiveData)

        return mutableCheckAuth0LiveData!!
    }

    val auth0Error: MutableLiveData<ErrorModel>
        get() = mutableCheckAuth0ErrorLiveData
}
