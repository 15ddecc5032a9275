package com.garlero.riseliving.ui.resident.valet.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * Shared by the valet screens of one activity: the details screen tells of a changed request
 * (cancelled), the valet list then reloads.
 */
class ValetSharedViewModel : ViewModel() {

    private val mutableItemUpdated = MutableLiveData<Boolean>()
    val itemUpdated: LiveData<Boolean> get() = mutableItemUpdated

    fun onItemUpdate() {
        mutableItemUpdated.value = true
    }
}
