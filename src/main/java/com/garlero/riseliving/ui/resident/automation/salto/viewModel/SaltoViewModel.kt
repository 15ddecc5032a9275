/*
 * Connects Salto screens to the repository by handing out LiveData that carries each request's
 * result. Request methods such as login, key fetch and registration replace the matching stored
 * field with a new LiveData from the repository on every call. The three Boolean LiveData act as
 * shared signals between screens and keep the same instance until reset. Because screens share
 * this view model at activity scope, one dialog's signal reaches observers in another.
 */
package com.garlero.riseliving.ui.resident.automation.salto.viewModel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.garlero.riseliving.App
import com.garlero.riseliving.ui.resident.automation.salto.SaltoHelper

import com.garlero.riseliving.models.common.mobilekey.salto.SaltoCreateUserRequest
import com.garlero.riseliving.models.common.mobilekey.salto.SaltoLoginRequest
import com.garlero.riseliving.ui.resident.automation.salto.model.SaltoCreateUserResponse
import com.garlero.riseliving.ui.resident.automation.salto.model.SaltoMkeyDataResponse
import com.garlero.riseliving.ui.resident.automation.salto.model.SaltoSdkApiKeyResponse
import com.garlero.riseliving.ui.resident.automation.salto.repository.SaltoRepository

open class SaltoViewModel: ViewModel() {
    /**
     * These nullable fields hold only the latest request's LiveData; an older one stays with
     * whoever observed it but is no longer reachable here.
     */
    var mutableUserLoginLiveData: MutableLiveData<SaltoMkeyDataResponse>? = null
    var mutableSaltoMkeyLiveData: MutableLiveData<SaltoMkeyDataResponse?>? = null
    var mutableSaltoSdkApiLiveData: MutableLiveData<SaltoSdkApiKeyResponse>? = null
    var mutableUserRegisterLiveData: MutableLiveData<SaltoCreateUserResponse>? = null

    var mutableResendVerificationLiveData: MutableLiveData<SaltoCreateUserResponse>? = null
    var mutableRegistrationSuccessLiveData: MutableLiveData<Boolean> = MutableLiveData()
    var mutableLoginDialogVisibleLiveData: MutableLiveData<Boolean> = MutableLiveData()
    var mutableLoginSuccessLiveData: MutableLiveData<Boolean> = MutableLiveData()

    var saltoRepository: SaltoRepository? = SaltoRepository()

    /**
     * Returns null when the repository is null, so callers chain observe with a safe call.
     */
    fun observeOnUserLogin(saltoLoginRequest: SaltoLoginRequest): MutableLiveData<SaltoMkeyDataResponse>? {
        mutableUserLoginLiveData = saltoRepository?.loginAndGetMkeyData( saltoLoginRequest )
        return mutableUserLoginLiveData
    }

    fun observeOnSaltoMkeyData(saltoLoginRequest: SaltoLoginRequest): MutableLiveData<SaltoMkeyDataResponse?>? {
        mutableSaltoMkeyLiveData = saltoRepository?.getMkeyData( saltoLoginRequest )
        return mutableSaltoMkeyLiveData
    }

    fun observeOnSaltoSdkApiKey(): MutableLiveData<SaltoSdkApiKeyResponse>? {
        mutableSaltoSdkApiLiveData = saltoRepository?.getSaltoSdkApiKey()
        return mutableSaltoSdkApiLiveData
    }

    fun observeOnUserRegistration(saltoCreateUserRequest: SaltoCreateUserRequest): MutableLiveData<SaltoCreateUserResponse>? {
        mutableUserRegisterLiveData = saltoRepository?.registerUserOnSalto( saltoCreateUserRequest )
        return mutableUserRegisterLiveData
    }

    fun observeOnResendVerification(): MutableLiveData<SaltoCreateUserResponse>? {
        mutableResendVerificationLiveData = saltoRepository?.resendVerificationLink()
        return mutableResendVerificationLiveData
    }

    /**
     * Observers and setters share this one instance, so a value set by one screen reaches every
     * observer until reset replaces it.
     */
    fun observeOnRegistrationSuccess(): MutableLiveData<Boolean> {
        return mutableRegistrationSuccessLiveData
    }

    fun observeOnLoginDialog(): MutableLiveData<Boolean> {
        return mutableLoginDialogVisibleLiveData
    }

    fun observeOnLoginSuccess(): MutableLiveData<Boolean> {
        return mutableLoginSuccessLiveData
    }

    /**
     * Login dialog: signs in to Salto with the typed account and asks for the mobile key bound to
     * this device (endpoint and Clay SDK public key).
     */
    fun getSaltoApiKey(email: String, password: String): MutableLiveData<SaltoMkeyDataResponse> {
        val request = SaltoLoginRequest()
        // An empty email falls back to the Salto email id the data manager saved at registration,
        // so a returning user need not retype it.
        request.setUserEmail(email.ifEmpty { App.dataManager.getSaltoUserEmailId() })
        request.setPassword(password)
        request.setEndpointId(App.dataManager.getEndPointID())
        request.setSaltoSDKPublicKey(SaltoHelper.getInstance(App.instance.applicationContext).getSaltoPublicKey())
        // If the repository is null this returns an empty LiveData that never emits, so the return
        // type can stay non-null.
        val data = saltoRepository?.loginAndGetMkeyData(request) ?: MutableLiveData()
        mutableUserLoginLiveData = data
        return data
    }

    /** Login dialog's resend row: asks Salto to send the verification e-mail to this address again. */
    fun createSaltoUser(email: String): MutableLiveData<SaltoCreateUserResponse> {
        // Resending works by sending the registration request again with the email only; with an
        // empty input both fields use the saved Salto email id.
        val request = SaltoCreateUserRequest(userEmail = email.ifEmpty { App.dataManager.getSaltoUserEmailId() },
            email = email.ifEmpty { App.dataManager.getSaltoUserEmailId() })
        val data = saltoRepository?.registerUserOnSalto(request) ?: MutableLiveData()
        mutableResendVerificationLiveData = data
        return data
    }

    fun cancelRequest() { saltoRepository?.cancelOngoingRequest() }

    /**
     * Observers still attached to the old instances get nothing further, so screens must call the
     * observeOn getters again after a reset.
     */
    fun reset() {
        mutableRegistrationSuccessLiveData = MutableLiveData()
        mutableLoginDialogVisibleLiveData = MutableLiveData()
        mutableLoginSuccessLiveData = MutableLiveData()
    }

}
