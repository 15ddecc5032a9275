package com.garlero.riseliving.ui.resident.automation.dallanex.viewModel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.garlero.riseliving.App
import com.garlero.riseliving.ui.resident.automation.dallanex.DallanexHelper

/** DallanexHelper's state strings and the SDK permission results, for the Dallanex card. */
open class DallanexViewModel : ViewModel() {
    private var mutableDallanexState: MutableLiveData<String> = MutableLiveData()
    private var mutableDallanexPermissionResult: MutableLiveData<Boolean> = MutableLiveData()

    fun observeOnDallanexState(): MutableLiveData<String> = mutableDallanexState

    fun observeOnDallanexPermissionResult(): MutableLiveData<Boolean> = mutableDallanexPermissionResult

    /** Fresh LiveData, so a rebound card does not get the previous state again. */
    fun reset() {
        mutableDallanexState = MutableLiveData()
        mutableDallanexPermissionResult = MutableLiveData()
    }

    /** The Kastle back end e-mails a registration PIN (REGISTER_PIN_SENT / REGISTER_PIN_FAILED). */
    fun generatePinCodeForRegistration() {
        DallanexHelper.getInstance(App.instance.applicationContext).generatePinCodeForRegistration()
    }

    /** Registers the device with [pin] (LOGGED_IN_SUCCESS, or REGISTER_DALLANEX_FAILED). */
    fun verifyPinCode(pin: String) {
        DallanexHelper.getInstance(App.instance.applicationContext).verifyRegistrationPin(pin)
    }
}
