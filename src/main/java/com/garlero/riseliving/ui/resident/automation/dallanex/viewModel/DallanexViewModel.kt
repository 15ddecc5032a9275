package com.garlero.riseliving.ui.resident.automation.dallanex.viewModel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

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
}
