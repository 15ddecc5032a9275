package com.garlero.riseliving.ui.resident.automation.hid.viewModel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.selbevia.origo.api.OrigoMobileKey

/** What HidHelper reports to the HID card: its state strings and the endpoint's mobile keys. */
open class HidViewModel : ViewModel() {
    private val mutableHidState: MutableLiveData<String> = MutableLiveData()
    private val mutableHidKeysList: MutableLiveData<List<OrigoMobileKey>?> = MutableLiveData()

    fun observeOnHidState(): MutableLiveData<String> = mutableHidState

    fun observeOnHidKeysList(): MutableLiveData<List<OrigoMobileKey>?> = mutableHidKeysList
}
