package com.garlero.riseliving.ui.resident.automation.blubox.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/** BluboxHelper's state strings for the Blubox card and its door list. */
open class BluboxViewModel : ViewModel() {
    val mutableBluboxState: MutableLiveData<String> = MutableLiveData()

    fun observeOnBluboxState(): MutableLiveData<String> = mutableBluboxState
}
