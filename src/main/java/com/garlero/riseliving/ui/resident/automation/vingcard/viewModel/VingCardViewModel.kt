package com.garlero.riseliving.ui.resident.automation.vingcard.viewModel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.selbevia.origo.api.OrigoMobileKey

/** What VingCardHelper reports to the VingCard card: its state strings and the endpoint's keys. */
open class VingCardViewModel : ViewModel() {
    private val mutableVingcardState: MutableLiveData<String> = MutableLiveData()
    private val mutableVingcardKeysList: MutableLiveData<List<OrigoMobileKey>?> = MutableLiveData()

    fun observeOnVingcardState(): MutableLiveData<String> = mutableVingcardState

    fun observeOnVingcardKeysList(): MutableLiveData<List<OrigoMobileKey>?> = mutableVingcardKeysList
}
